/*
 * Declares plugin identity, version and data service queries, plus license checks that return
 * status and details as JSON beans.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.license.LicenseInfoJsonBean;
import com.cyrovik.dashboardhub.license.LicenseStatusJsonBean;

public interface DashboardHubPluginManager {
    String bs = "PLUGIN_TOKEN_PLACEHOLDER";

    String getPluginKey();

    boolean isLicensed();

    LicenseStatusJsonBean getLicenseStatus();

    /**
     * Takes a plugin key, such as the one getPluginKey returns.
     */
    LicenseInfoJsonBean getLicenseDetails(String pluginKey);

    String getPluginVersion();

    String getDataService();
}
