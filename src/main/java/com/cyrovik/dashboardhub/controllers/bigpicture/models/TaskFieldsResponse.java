/*
 * Outer object of the task fields answer. Jackson reads the cargo, skips unknown keys and omits a
 * null cargo when writing.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Answer of the available task fields request.
 */
@JsonRootName("taskFieldsResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskFieldsResponse {
    /**
     * Null when the answer has no cargo key.
     */
    private TaskFieldsCargo cargo;

    public TaskFieldsCargo getCargo() {
        return cargo;
    }

    public void setCargo(TaskFieldsCargo cargo) {
        this.cargo = cargo;
    }
}
