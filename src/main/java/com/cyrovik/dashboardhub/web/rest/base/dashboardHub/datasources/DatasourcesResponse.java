package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

import java.util.Collections;
import java.util.Map;

/**
 * Datasources response: the value is written as the single property named by the key.
 */
public class DatasourcesResponse {
    private final String key;
    private final ResponseValue value;

    public DatasourcesResponse(String key, ResponseValue value) {
        this.key = key;
        this.value = value;
    }

    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return Collections.singletonMap(key, value);
    }
}
