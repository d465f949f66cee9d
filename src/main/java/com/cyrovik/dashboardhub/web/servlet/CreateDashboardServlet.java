/*
 * Renders the gadget configuration page as HTML. Each GET builds a context holding the response,
 * the automatic URL mode, a one-element scope list from the "resources" init parameter and an
 * action from the provider. No token is read and validate is not called on the action.
 */
package com.cyrovik.dashboardhub.web.servlet;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.cyrovik.dashboardhub.config.action.DHShowAction;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateDashboardServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(CreateDashboardServlet.class);

    private static final String RESOURCE = "resources";
    private static final String TEMPLATE_PATH = "/templates/gadget-config.vm";

    @Inject @ComponentImport
    private TemplateRenderer templateRenderer;

    @Inject
    private Provider<DHShowAction> actionsProvider;

    private String resources;

    @Override
    public void init() {
        // Read once at startup. If the parameter is absent, resources is null and the scope list
        // holds a single null.
        this.resources = getServletConfig().getInitParameter(RESOURCE);
    }

    @Override
    protected void doGet(HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        final Map<String, Object> context = new HashMap<>();
        context.put("resp", resp);
        context.put("urlMode", UrlMode.AUTO);
        context.put("scope", Collections.singletonList(resources));
        // The provider is asked for an action on every request rather than once at init.
        context.put("action", actionsProvider.get());

        // The content type is set before getWriter is called, because the writer's encoding is
        // fixed once it is obtained.
        resp.setHeader("Content-Type", "text/html");

        templateRenderer.render(TEMPLATE_PATH, context, resp.getWriter());
    }
}
