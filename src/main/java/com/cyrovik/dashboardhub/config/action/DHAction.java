/*
 * Contract for page actions that return serialized frontend configuration, app configuration,
 * static resources and encoded preloaded data, after an optional token is set and validated.
 */
package com.cyrovik.dashboardhub.config.action;

import com.cyrovik.dashboardhub.config.DashboardHubConfig;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

public interface DHAction {

    DashboardHubConfig getDashboardHubConfig();

    String getConfig();

    String getAppConfig();

    String getDHStaticResources(String prefix);

    void setToken(TokenContentModel tokenContent);

    void validate();

    String getPreloaded();
}
