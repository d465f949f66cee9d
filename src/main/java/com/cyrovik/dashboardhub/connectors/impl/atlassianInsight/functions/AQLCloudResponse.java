/*
 * Receives one page of an AQL search as Jackson reads it. Rows and attribute definitions stay raw
 * maps, and unknown keys are skipped.
 */
package com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.functions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One page of an AQL search on the cloud Assets API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AQLCloudResponse {

    /**
     * Starts as an empty list, so a page without this key reads as empty rather than null.
     */
    private List<Map> values = new LinkedList<>();
    private List<Map> objectTypeAttributes = new LinkedList<>();
    /**
     * Binds the JSON key isLast; the accessor names alone would give the key last.
     */
    @JsonProperty("isLast")
    private boolean last;

    public List<Map> getValues() {
        return values;
    }

    public void setValues(List<Map> values) {
        this.values = values;
    }

    public List<Map> getObjectTypeAttributes() {
        return objectTypeAttributes;
    }

    public void setObjectTypeAttributes(List<Map> objectTypeAttributes) {
        this.objectTypeAttributes = objectTypeAttributes;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
