/*
 * Outer object of the field definitions answer. Jackson reads the cargo, skips unknown keys and
 * omits a null cargo when writing.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Answer of the box field definitions request.
 */
@JsonRootName("boxFieldDefinitionsResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BoxFieldDefinitionsResponse {
    /**
     * Null when the answer has no cargo key.
     */
    private BoxFieldsCargo cargo;

    public BoxFieldsCargo getCargo() {
        return cargo;
    }

    public void setCargo(BoxFieldsCargo cargo) {
        this.cargo = cargo;
    }
}
