/*
 * Pairs one box id with the task entries found in that box.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("tasksInBox")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TasksInBox {
    private String boxId;
    /**
     * Null when not set, and then omitted; an empty list is still written out.
     */
    private List<TasksInBoxValue> tasks;

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public List<TasksInBoxValue> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksInBoxValue> tasks) {
        this.tasks = tasks;
    }
}
