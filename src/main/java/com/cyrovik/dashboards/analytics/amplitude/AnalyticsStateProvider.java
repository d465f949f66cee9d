package com.cyrovik.dashboards.analytics.amplitude;

public interface AnalyticsStateProvider {

    /**
     * When true, addEvent sends nothing even if a key is configured.
     */
    boolean isAnalyticsDisabled();
}
