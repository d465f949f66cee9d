/*
 * Outer object of the statuses answer, whose cargo is the status list itself rather than a nested
 * cargo object.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

/**
 * Answer of the box statuses request.
 */
@JsonRootName("boxStatusesResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BoxStatusesResponse {
    /**
     * Null, not empty, when the cargo key is absent, and then omitted when written.
     */
    private List<BoxStatus> cargo;

    public List<BoxStatus> getCargo() {
        return cargo;
    }

    public void setCargo(List<BoxStatus> cargo) {
        this.cargo = cargo;
    }
}
