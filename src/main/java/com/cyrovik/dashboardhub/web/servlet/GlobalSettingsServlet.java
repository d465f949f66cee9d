/*
 * Renders the admin settings page through DashboardHubServlet's flow, using a global settings
 * action with no board token and a template path that can be set per deployment.
 */
package com.cyrovik.dashboardhub.web.servlet;

import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowGlobalSettingsAction;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

public class GlobalSettingsServlet extends DashboardHubServlet {
    private static final String TEMPLATE_PATH = "/templates/admin/dashboard-hub-config.vm";

    private String templatePath;

    @Inject
    private Provider<DHShowGlobalSettingsAction> actionsProvider;

    @Override
    public void init() {
        // The base init must run so the "resources" parameter that fills the template scope is
        // read.
        super.init();

        // The "template" init parameter wins when present. Otherwise the built-in admin template
        // path is used.
        templatePath = getServletConfig().getInitParameter("template");
        if (templatePath == null) {
            templatePath = TEMPLATE_PATH;
        }
    }

    @Override
    protected Map<String, Object> getInitialContext() {
        // doGet adds to this map, so it must be mutable and new on each call.
        return new HashMap<>();
    }

    @Override
    protected String getTemplatePath() {
        return templatePath;
    }

    @Override
    protected DHAction getAction(HttpServletRequest req) {
        // No token is read, so an invalid board page can only come from validate in the base
        // doGet.
        return actionsProvider.get();
    }
}
