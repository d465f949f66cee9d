/*
 * Wraps a list of TasksInBox, one per box, for JSON exchange.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("tasksInBoxesCargo")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TasksInBoxesCargo {
    private List<TasksInBox> taskInBoxes;

    /**
     * The accessor names set the JSON key to taskInBoxes, which matches the field.
     */
    public List<TasksInBox> getTaskInBoxes() {
        return taskInBoxes;
    }

    public void setTaskInBoxes(List<TasksInBox> taskInBoxes) {
        this.taskInBoxes = taskInBoxes;
    }
}
