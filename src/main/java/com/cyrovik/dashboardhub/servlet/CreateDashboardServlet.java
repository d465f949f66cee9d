/*
 * Answers GET requests by rendering the gadget-config Velocity template with a context built from
 * the host's default macro context. The resources init parameter, read once in init, is passed as
 * a one-element scope list, and a DHShowAction from the provider is exposed to the template as dh.
 * The servlet container must call init before doGet, or scope holds a single null element.
 */
package com.cyrovik.dashboardhub.servlet;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.webresource.api.UrlMode;
import com.cyrovik.dashboardhub.config.action.DHShowAction;

import java.io.IOException;
import java.util.Collections;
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

    @ComponentImport
    private TemplateRenderer templateRenderer;

    /**
     * Set from the servlet config in init; stays null if the resources parameter is not
     * configured.
     */
    private String resources;
    
    @Inject private Provider<DHShowAction> actionProvider;

    @Inject
    public CreateDashboardServlet(TemplateRenderer templateRenderer)
    {
        this.templateRenderer = templateRenderer;
    }

    @Override
    public void init()
    {
        this.resources = getServletConfig().getInitParameter(RESOURCE);
    }
    
    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        
        Map<String, Object> context = MacroUtils.defaultVelocityContext();
        context.put("resp", resp);
        context.put("urlMode", UrlMode.AUTO);
        context.put("scope", Collections.singletonList(resources));
        // The action is fetched from the provider on each request rather than stored when the
        // servlet is built.
        context.put("dh", actionProvider.get());
        
        templateRenderer.render(TEMPLATE_PATH, context, resp.getWriter());
    }
}
