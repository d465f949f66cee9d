/*
 * Carries a list of box field definitions for JSON exchange.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("boxFieldDefinitionsCargo")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxFieldsCargo {
    private List<BoxField> boxFields;

    /**
     * Jackson names the property from these accessors, so the JSON key is boxFieldDefinitions, not
     * the private field name boxFields.
     */
    public List<BoxField> getBoxFieldDefinitions() {
        return boxFields;
    }

    public void setBoxFieldDefinitions(List<BoxField> boxFields) {
        this.boxFields = boxFields;
    }
}
