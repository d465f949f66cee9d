/*
 * Read by Jackson with unknown keys skipped; each list entry holds one named value.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

/**
 * The field values of one task, as the bulk task field values request answers them.
 */
@JsonRootName("taskFieldValue")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskFieldValue {
    private String taskId;
    /**
     * Null, not empty, when the answer has no fields key, and then omitted when written.
     */
    private List<TaskFieldValueMap> fields;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<TaskFieldValueMap> getFields() {
        return fields;
    }

    public void setFields(List<TaskFieldValueMap> fields) {
        this.fields = fields;
    }
}
