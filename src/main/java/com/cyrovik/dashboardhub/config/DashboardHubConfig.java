/*
 * Named bean that receives the host's application properties by constructor injection, but
 * getPropertyValue reads JVM system properties instead of them.
 */
package com.cyrovik.dashboardhub.config;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("DashboardHubConfig")
public class DashboardHubConfig {
    private final static Logger log = LoggerFactory.getLogger(DashboardHubConfig.class);
    @ComponentImport
    private final ApplicationProperties applicationProperties;

    public DashboardHubConfig(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public String getPropertyValue(final String key) {
        // Returns null when no system property is set for the key.
        return System.getProperty(key);
    }
}
