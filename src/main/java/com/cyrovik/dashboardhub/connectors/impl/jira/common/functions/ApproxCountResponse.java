/*
 * Reads the count from Jira's answer and ignores any other keys.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jira's approximate issue count for a JQL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApproxCountResponse {

    /**
     * Stays 0 when the key is absent.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
