package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Map;

/**
 * A task with the box it belongs to and its selected field values keyed by field id.
 */
@JsonRootName("taskBoxFieldValues")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TaskBoxFieldValues {
    private final String taskId;
    private final String boxId;
    private final Map fields;

    public TaskBoxFieldValues(String taskId, String boxId, Map fields) {
        this.taskId = taskId;
        this.boxId = boxId;
        this.fields = fields;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getBoxId() {
        return boxId;
    }

    public Map getFields() {
        return fields;
    }
}
