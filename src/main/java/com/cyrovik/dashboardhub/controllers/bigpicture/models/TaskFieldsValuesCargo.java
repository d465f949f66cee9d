/*
 * Returns task field values together with error information. Any of the three parts may be null
 * and is then left out of the JSON.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;
import java.util.Map;

@JsonRootName("taskFieldsValuesCargo")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TaskFieldsValuesCargo {
    private List<TaskFieldValue> tasksFields;
    /**
     * Messages are plain strings with no structure.
     */
    private List<String> errorMessages;
    /**
     * Untyped map: keys and values are whatever the deserializer or caller puts in, so readers
     * must cast them.
     */
    private Map errors;

    public List<TaskFieldValue> getTasksFields() {
        return tasksFields;
    }

    public void setTaskFields(List<TaskFieldValue> tasksFields) {
        this.tasksFields = tasksFields;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public Map getErrors() {
        return errors;
    }

    public void setErrors(Map errors) {
        this.errors = errors;
    }
}
