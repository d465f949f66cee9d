/*
 * Serves the shared-dashboard page. The inherited servlet flow renders the template named here and
 * asks getAction for the action behind it. getAction reads token data from the request under the
 * key "boardToken", takes a DHShowSharedAction from the injected provider and gives it that token
 * before returning it.
 */
package com.cyrovik.dashboardhub.servlet;

import com.atlassian.templaterenderer.TemplateRenderer;
import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowSharedAction;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedDashboardHubServlet extends DashboardHubServlet {

    private static final Logger log = LoggerFactory.getLogger(SharedDashboardHubServlet.class);

    private static final String TEMPLATE_PATH = "/templates/dashboard-hub-shared.vm";

    /**
     * Supplies the shared-dashboard action returned by {@link #getAction(HttpServletRequest)}.
     */
    @Inject
    private Provider<DHShowSharedAction> actionsProvider;

    @Inject
    public SharedDashboardHubServlet(TemplateRenderer templateRenderer) {
        super(templateRenderer);
    }

    @Override
    protected String getTemplatePath() {
        return TEMPLATE_PATH;
    }

    /**
     * The token is set on the action before it is returned, so the caller receives an action that
     * already carries this request's board token.
     */
    @Override
    protected DHAction getAction(HttpServletRequest req) {

        TokenContentModel tokenContent = getTokenData(req, "boardToken");

        DHShowSharedAction action = actionsProvider.get();
        action.setToken(tokenContent);
        return action;
    }
}
