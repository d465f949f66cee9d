/*
 * Serves GET requests by rendering the gadget-config Velocity template from the host's default
 * macro context. Into that context it puts the response, automatic URL mode, a one-element scope
 * list holding the resources init parameter, and a DHShowAction from the provider under the key
 * dh.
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

public class GadgetConfigServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(GadgetConfigServlet.class);

    private static final String RESOURCE = "resources";

    private static final String TEMPLATE_PATH = "/templates/gadget-config.vm";

    @ComponentImport
    private TemplateRenderer templateRenderer;
    
    @Inject private Provider<DHShowAction> actionProvider;

    /**
     * Read from the servlet config once in init and reused by every request; null if the parameter
     * is not configured.
     */
    private String resources;

    @Inject
    public GadgetConfigServlet(TemplateRenderer templateRenderer)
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
        // Fetched through the provider at request time, so each render asks for its own action
        // instead of sharing one held by the servlet.
        context.put("dh", actionProvider.get());
        
        templateRenderer.render(TEMPLATE_PATH, context, resp.getWriter());
    }
}
