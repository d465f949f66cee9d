/*
 * At startup, turns on one servlet module and one REST API module and turns off their
 * counterparts, chosen from the host product version property, so only one pair is active at a
 * time.
 */
package com.cyrovik.dashboardhub.confluence.config;

import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;

import javax.inject.Inject;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class ConfluenceModulesManager implements InitializingBean {

    private static final String DH_SERVLET = "com.cyrovik.dashboards.confluence:dashboard-hub-servlet-shared";
    private static final String DH_SERVLET_V9 = "com.cyrovik.dashboards.confluence:dashboard-hub-servlet-shared-v9";
    private static final String DH_REST_API_V1 = "com.cyrovik.dashboards.confluence:dashboardhub-rest-api-v1";
    private static final String DH_REST_API_V2 = "com.cyrovik.dashboards.confluence:dashboardhub-rest-api-v2";

    @Inject
    @ComponentImport
    private PluginController pluginController;
    @Inject
    private ApplicationPropertiesAccesor applicationPropertiesAccesor;

    @Override
    public void afterPropertiesSet() {
        // For example, version "9.1.0" or "10.2" selects the v9 servlet and the v2 API, while
        // "8.5.4" or an empty value selects the older pair.
        String version = applicationPropertiesAccesor.getAppProperty("version", "");
        if (version.startsWith("9.") || version.startsWith("10.")) {
            //use dashboard-hub-servlet-shared-v9 and dashboardhub-rest-api-v2
            pluginController.disablePluginModule(DH_SERVLET);
            pluginController.enablePluginModule(DH_SERVLET_V9);
            pluginController.disablePluginModule(DH_REST_API_V1);
            pluginController.enablePluginModule(DH_REST_API_V2);
        } else {
            //use dashboard-hub-servlet-shared and dashboardhub-rest-api-v1
            pluginController.enablePluginModule(DH_SERVLET);
            pluginController.disablePluginModule(DH_SERVLET_V9);
            pluginController.enablePluginModule(DH_REST_API_V1);
            pluginController.disablePluginModule(DH_REST_API_V2);
        }
    }
}
