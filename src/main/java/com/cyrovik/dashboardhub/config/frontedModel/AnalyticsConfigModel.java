/*
 * Plain holder of an analytics key and a hashed user id. Both are strings that start null and
 * change only through their setters.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

public class AnalyticsConfigModel {
    private String amplitudeApiKey;
    private String hashedUserId;

    public String getAmplitudeApiKey() {
        return amplitudeApiKey;
    }

    public void setAmplitudeApiKey(String amplitudeApiKey) {
        this.amplitudeApiKey = amplitudeApiKey;
    }

    public String getHashedUserId() {
        return hashedUserId;
    }

    public void setHashedUserId(String hashedUserId) {
        this.hashedUserId = hashedUserId;
    }
}
