/*
 * Contract for product controllers that return default dashboard settings as a raw Map.
 */
package com.cyrovik.dashboardhub.controllers.defaultConfig;

import java.util.Map;

public interface DefaultDashboardController {

    public Map getDefaultInfoDashboard();
}
