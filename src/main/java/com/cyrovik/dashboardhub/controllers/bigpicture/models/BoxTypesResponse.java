/*
 * Outer object of the box types answer, whose cargo is the type list itself.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

/**
 * Answer of the box types request.
 */
@JsonRootName("boxTypesResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BoxTypesResponse {
    /**
     * Null, not empty, when the cargo key is absent, and then omitted when written.
     */
    private List<BoxType> cargo;

    public List<BoxType> getCargo() {
        return cargo;
    }

    public void setCargo(List<BoxType> cargo) {
        this.cargo = cargo;
    }
}
