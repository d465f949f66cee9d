/*
 * Holds a field name and its value object as Jackson reads them, skipping unknown keys and
 * dropping nulls on write.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * One named field value of a task.
 */
@JsonRootName("taskFieldValueMap")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskFieldValueMap {
    private String name;
    /**
     * The value is a nested object, not a bare scalar, and is null when absent.
     */
    private TaskFieldValueMapData value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TaskFieldValueMapData getValue() {
        return value;
    }

    public void setValue(TaskFieldValueMapData value) {
        this.value = value;
    }
}
