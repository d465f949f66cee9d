/*
 * Renders the main dashboard template as an HTML page, with no token handling or validation. Each
 * GET puts the response, the request's context path, a one-element scope list from the "resources"
 * init parameter and an action from getAction into the context. getTemplatePath and getAction are
 * protected hooks, so a subclass can swap the template or the action while reusing doGet.
 */
package com.cyrovik.dashboardhub.web.servlet;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowAction;
import com.cyrovik.dashboardhub.utils.TokenGenerator;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHForbiddenServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(DHForbiddenServlet.class);

    private static final String RESOURCE = "resources";
    private static final String TEMPLATE_PATH = "/templates/dashboard-hub-main.vm";

    @Inject @ComponentImport
    private TemplateRenderer templateRenderer;

    @Inject
    private TokenGenerator tokenGenerator;

    @Inject
    private Provider<DHShowAction> actionsProvider;

    private String resources;

    @Override
    public void init() {
        this.resources = getServletConfig().getInitParameter(RESOURCE);
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        final Map<String, Object> context = new HashMap<>();
        context.put("resp", resp);
        // Here "urlMode" holds the request's context path as text, not a UrlMode value as in the
        // other servlets.
        context.put("urlMode", req.getContextPath());
        context.put("scope", Collections.singletonList(resources));

        // The action is not validated and nothing is caught, so any failure from the provider or
        // renderer propagates to the container.
        DHAction action = getAction(req);
        context.put("action", action);
        resp.setHeader("Content-Type", "text/html");

        templateRenderer.render(getTemplatePath(), context, resp.getWriter());
    }

    protected String getTemplatePath() {
        return TEMPLATE_PATH;
    }

    protected DHAction getAction(HttpServletRequest req) {
        return actionsProvider.get();
    }

}
