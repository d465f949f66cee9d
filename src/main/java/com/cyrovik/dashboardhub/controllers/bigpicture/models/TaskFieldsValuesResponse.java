/*
 * Outer object of the bulk values answer. Jackson reads the cargo, skips unknown keys and omits a
 * null cargo when writing.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Answer of the bulk task field values request.
 */
@JsonRootName("taskFieldsValuesResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskFieldsValuesResponse {
    /**
     * Null when the answer has no cargo key.
     */
    private TaskFieldsValuesCargo cargo;

    public TaskFieldsValuesCargo getCargo() {
        return cargo;
    }

    public void setCargo(TaskFieldsValuesCargo cargo) {
        this.cargo = cargo;
    }
}
