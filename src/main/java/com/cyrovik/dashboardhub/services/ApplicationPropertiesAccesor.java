/*
 * Declares access to application and system properties, display and application names, the default
 * locale, shared dashboard paths and a token.
 */
package com.cyrovik.dashboardhub.services;

import java.util.Locale;

public interface ApplicationPropertiesAccesor {

    /**
     * Constant property names shared by implementers and callers.
     */
    String BASE_URL = "baseURL";
    String VERSION = "version";

    String getAppProperty(String property, String application);

    String getSystemProperty(String property, String application);

    String getDisplayName();

    String getApplicationName();
    Locale getDefaultLocale();

    String getSharedDashboardPath();
    String getInternalSharedDashboardPath();
    String getToken();
}
