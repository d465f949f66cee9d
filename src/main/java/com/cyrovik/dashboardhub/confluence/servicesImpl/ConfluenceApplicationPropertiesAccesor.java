/*
 * Supplies Confluence-specific settings to the shared app code. These are the base URL and version
 * through SAL ApplicationProperties, JVM system properties, the site default locale, and fixed
 * names and paths.
 */
package com.cyrovik.dashboardhub.confluence.servicesImpl;

import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;

import java.util.Locale;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class ConfluenceApplicationPropertiesAccesor implements ApplicationPropertiesAccesor {

    @Inject
    @ComponentImport
    private LocaleManager localeManager;

    @Inject
    private ApplicationProperties applicationProperties;

    @Override
    public String getAppProperty(String key, String defaultValue) {

        String value = null;

        // Only "baseURL" and "version" are recognised; any other key yields defaultValue, and a
        // null key throws NullPointerException from the string switch.
        switch (key) {
            case "baseURL":
                // ABSOLUTE mode gives a full URL, which AuthenticatedUserServiceImpl prefixes to
                // avatar paths.
                value = this.applicationProperties.getBaseUrl(UrlMode.ABSOLUTE);
                break;
            case "version":
                value = this.applicationProperties.getVersion();
                break;
            default:
                value = defaultValue;
        }

        // A null value from ApplicationProperties is also replaced by defaultValue.
        return (value == null) ? defaultValue : value;
    }

    @Override
    public String getSystemProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    @Override
    public String getDisplayName() {
        return "confluence";
    }

    @Override
    public String getApplicationName() {
        return "confluence";
    }

    @Override
    public Locale getDefaultLocale() {
        return localeManager.getSiteDefaultLocale();
    }

    @Override
    public String getSharedDashboardPath() {
        // Path of shared dashboards served by the plugin servlet; getInternalSharedDashboardPath
        // below returns the action path instead.
        return "/plugins/servlet/dashboardHub/dashboard/shared";
    }

    @Override
    public String getInternalSharedDashboardPath() {
        return "/plugins/dashboardHub/dashboards.action";
    }

    @Override
    public String getToken() {
        return "<TOKEN>";
    }
}
