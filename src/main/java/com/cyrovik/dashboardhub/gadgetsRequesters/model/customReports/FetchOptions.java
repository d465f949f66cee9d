/*
 * Holds the URI a custom report fetches from and its request Options; the request model reads the
 * URI to derive the datasource host.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports;

public class FetchOptions {
    private String uri;
    private Options options;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }
}
