/*
 * Maps each string key to a BoxFields holding its aggregations, which gives three levels of string
 * keys once the nested maps inside BoxFields are counted.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Map;

@JsonRootName("boxSelectedFieldsCargo")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxSelectedFieldsCargo {
    private Map<String, BoxFields> fields;

    public Map<String, BoxFields> getFields() {
        return fields;
    }

    public void setFields(Map<String, BoxFields> fields) {
        this.fields = fields;
    }
}
