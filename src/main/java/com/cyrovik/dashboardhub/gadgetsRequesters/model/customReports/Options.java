/*
 * Carries the HTTP method, headers and body of a custom report request as plain values. No value
 * is checked or given a default.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports;

import java.util.Map;

/**
 * The request options of a custom report fetch: HTTP method, headers and body.
 */
public class Options {
    private String method;
    /**
     * Header names map to single values, so a name cannot carry two values.
     */
    private Map<String, String> headers;
    /**
     * Raw body text; null for a request without one.
     */
    private String body;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
