// Stand-in for the host's ApplicationProperties: the base URL from the port and the host version from a setting.
package com.atlassian.host;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;

/**
 * Relative mode gives the path of the base URL (the context path), the other modes the full base URL.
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
