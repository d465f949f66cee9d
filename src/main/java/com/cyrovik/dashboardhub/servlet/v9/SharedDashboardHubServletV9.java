/*
 * Opens the shared dashboard page to anonymous visitors. The class is marked for anonymous site
 * access, and its doGet is marked for unrestricted access and passes straight to the inherited
 * handler, so rendering and action choice come from SharedDashboardHubServlet.
 */
package com.cyrovik.dashboardhub.servlet.v9;

import com.atlassian.annotations.security.AnonymousSiteAccess;
import com.atlassian.annotations.security.UnrestrictedAccess;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.cyrovik.dashboardhub.servlet.SharedDashboardHubServlet;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shared dashboard view that is accessible anonymously.
 */
@AnonymousSiteAccess
public class SharedDashboardHubServletV9 extends SharedDashboardHubServlet {

    @Inject
    public SharedDashboardHubServletV9(TemplateRenderer templateRenderer) {
        super(templateRenderer);
    }

    @Override
    @UnrestrictedAccess
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        super.doGet(req, resp);
    }
}
