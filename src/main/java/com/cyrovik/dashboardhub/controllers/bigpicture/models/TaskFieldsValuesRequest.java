/*
 * Asks for the named fields of a set of tasks, each given either by task id or by external
 * platform task key in one shared list.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("taskFieldsValuesRequest")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TaskFieldsValuesRequest {
    private List<String> taskIdOrExtPlatformTaskKeys;
    private List<String> fieldNames;

    /**
     * The empty constructor lets Jackson create the object before filling it through the setters.
     */
    public TaskFieldsValuesRequest() {

    }

    /**
     * Stores both lists as given, without copying them or checking for null.
     */
    public TaskFieldsValuesRequest(List<String> taskIdOrExtPlatformTaskKeys, List<String> fieldNames) {
        this.taskIdOrExtPlatformTaskKeys = taskIdOrExtPlatformTaskKeys;
        this.fieldNames = fieldNames;
    }

    public List<String> getTaskIdOrExtPlatformTaskKeys() {
        return taskIdOrExtPlatformTaskKeys;
    }

    public void setTaskIdOrExtPlatformTaskKeys(List<String> taskIdOrExtPlatformTaskKeys) {
        this.taskIdOrExtPlatformTaskKeys = taskIdOrExtPlatformTaskKeys;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }
}
