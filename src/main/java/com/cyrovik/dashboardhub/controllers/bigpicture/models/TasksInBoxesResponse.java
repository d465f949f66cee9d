/*
 * Outer object of the tasks answer. Jackson reads the cargo, skips unknown keys and omits a null
 * cargo when writing.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Answer of the tasks in boxes request.
 */
@JsonRootName("tasksInBoxesResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TasksInBoxesResponse {
    /**
     * Null when the answer has no cargo key.
     */
    private TasksInBoxesCargo cargo;

    public TasksInBoxesCargo getCargo() {
        return cargo;
    }

    public void setCargo(TasksInBoxesCargo cargo) {
        this.cargo = cargo;
    }
}
