package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Answer of the box hierarchy request; the cargo is the root box.
 */
@JsonRootName("boxHierarchyResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BoxHierarchyResponse {
    private RawBox cargo;

    public RawBox getCargo() {
        return cargo;
    }

    public void setCargo(RawBox cargo) {
        this.cargo = cargo;
    }
}
