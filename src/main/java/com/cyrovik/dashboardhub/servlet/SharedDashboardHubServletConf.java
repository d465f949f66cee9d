/*
 * Reuses PublicSharedDashboardServlet, supplying Confluence's default macro Velocity context as
 * the starting context and the shared dashboard template as the page to render.
 */
package com.cyrovik.dashboardhub.servlet;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.cyrovik.dashboardhub.web.servlet.PublicSharedDashboardServlet;

import java.util.Map;

public class SharedDashboardHubServletConf extends PublicSharedDashboardServlet {

    private static final String TEMPLATE_PATH = "/templates/dashboard-hub-shared.vm";

    @Override
    protected Map<String, Object> getInitialContext() {
        return MacroUtils.defaultVelocityContext();
    }

    @Override
    protected String getTemplatePath() {
      return TEMPLATE_PATH;
    }
  
}
