/*
 * Holds one data type id with its aggregations as Jackson reads them, skipping unknown keys.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

/**
 * An available data type and the aggregations its fields support.
 */
@JsonRootName("dataType")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataType {
    private String dataTypeId;
    /**
     * Typed as Object, so each entry keeps whatever shape Jackson gives it, such as a string or a
     * map, with no checks.
     */
    private List<Object> aggregations;

    public String getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(String dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

    public List<Object> getAggregations() {
        return aggregations;
    }

    public void setAggregations(List<Object> aggregations) {
        this.aggregations = aggregations;
    }
}
