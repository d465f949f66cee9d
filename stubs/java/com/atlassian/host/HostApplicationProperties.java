// Stand-in for the host's ApplicationProperties: the base URL from the port and the host version from a setting.
package com.atlassian.host;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;

/**
 * Absolute and canonical modes give the full base URL, relative mode its path (the context path).
 */
public class HostApplicationProperties implements ApplicationProperties {

    private final String baseUrl;
    private final String contextPath;
    private final String version;

    public HostApplicationProperties(String baseUrl, String contextPath, String version) {
        this.baseUrl = baseUrl;
        this.contextPath = contextPath;
        this.version = version;
    }

    @Override
    public String getBaseUrl(UrlMode urlMode) {
        return urlMode == UrlMode.RELATIVE ? contextPath : baseUrl;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
