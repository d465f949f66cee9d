/*
 * Outer object of the selected fields answer. Jackson reads the cargo, skips unknown keys and
 * omits a null cargo when writing.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Answer of the box selected fields request.
 */
@JsonRootName("boxSelectedFieldsResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BoxSelectedFieldsResponse {
    /**
     * Null when the answer has no cargo key.
     */
    private BoxSelectedFieldsCargo cargo;

    public BoxSelectedFieldsCargo getCargo() {
        return cargo;
    }

    public void setCargo(BoxSelectedFieldsCargo cargo) {
        this.cargo = cargo;
    }
}
