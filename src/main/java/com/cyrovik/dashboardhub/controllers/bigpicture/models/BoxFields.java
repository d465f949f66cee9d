/*
 * Wraps a two-level map whose leaves are BoxDataTypeValue objects, so JSON shaped as aggregations,
 * then a key, then a second key, binds to this bean.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Map;

@JsonRootName("boxFields")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxFields {
    /**
     * Both the outer and inner keys are free strings; a null map is omitted from output.
     */
    private Map<String, Map<String, BoxDataTypeValue>> aggregations;

    public Map<String, Map<String, BoxDataTypeValue>> getAggregations() {
        return aggregations;
    }

    public void setAggregations(Map<String, Map<String, BoxDataTypeValue>> aggregations) {
        this.aggregations = aggregations;
    }
}
