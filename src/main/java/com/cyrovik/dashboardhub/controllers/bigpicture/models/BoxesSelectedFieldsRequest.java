package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;
import java.util.Map;

/**
 * Body of the box selected fields request: box ids, and the aggregations wanted per field id.
 */
@JsonRootName("boxesSelectedFieldsRequest")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxesSelectedFieldsRequest {
    private final List<String> boxIds;
    private final Map<String, List<String>> boxFields;

    public BoxesSelectedFieldsRequest(List<String> boxIds, Map<String, List<String>> boxFields) {
        this.boxIds = boxIds;
        this.boxFields = boxFields;
    }

    public List<String> getBoxIds() {
        return boxIds;
    }

    public Map<String, List<String>> getBoxFields() {
        return boxFields;
    }
}
