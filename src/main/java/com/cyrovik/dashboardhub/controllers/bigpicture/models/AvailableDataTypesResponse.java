/*
 * Outer object of the answer, whose cargo holds the data types. Jackson ignores unknown keys when
 * reading and omits a null cargo when writing.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Answer of the available data types request.
 */
@JsonRootName("availableDataTypesResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableDataTypesResponse {
    /**
     * Null until the cargo key is read or set.
     */
    private AvailableDataTypesCargo cargo;

    public AvailableDataTypesCargo getCargo() {
        return cargo;
    }

    public void setCargo(AvailableDataTypesCargo cargo) {
        this.cargo = cargo;
    }
}
