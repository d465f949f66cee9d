/*
 * Renders the main dashboard hub Velocity template for GET requests, handing it the host's default
 * macro context plus the response, URL mode, resource scope and a dh action. The action comes from
 * getAction, which reads the ac.boardToken request parameter, decodes it through the token
 * generator and stores the result on a DHShowAction. getTemplatePath, getAction and getTokenData
 * are protected, so a subclass can swap the template, the action or the token lookup while doGet
 * keeps the same order of steps.
 */
package com.cyrovik.dashboardhub.servlet;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.webresource.api.UrlMode;
import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowAction;
import com.cyrovik.dashboardhub.utils.TokenGeneratorImpl;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardHubServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(DashboardHubServlet.class);

    private static final String RESOURCE = "resources";

    private static final String TEMPLATE_PATH = "/templates/dashboard-hub-main.vm";

    @ComponentImport
    private final TemplateRenderer templateRenderer;

    @Inject private TokenGeneratorImpl tokenGenerator;

    @Inject private Provider<DHShowAction> actionsProvider;

    private String resources;

    @Inject
    public DashboardHubServlet(final TemplateRenderer templateRenderer)
    {
        this.templateRenderer = templateRenderer;
    }

    @Override
    public void init()
    {
        this.resources = getServletConfig().getInitParameter(RESOURCE);
    }

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException
    {
        Map<String, Object> context = MacroUtils.defaultVelocityContext();
        context.put("resp", resp);
        context.put("urlMode", UrlMode.AUTO);
        context.put("scope", Collections.singletonList(resources));

        final DHAction action = getAction(req);
        context.put("dh", action);

        templateRenderer.render(getTemplatePath(), context, resp.getWriter());
    }
    
    protected String getTemplatePath() {
      return TEMPLATE_PATH;
    }

    /**
     * The token is set even when it is null, so the template must cope with an action that carries
     * no token.
     */
    protected DHAction getAction(HttpServletRequest req) {
      final TokenContentModel tokenContent = getTokenData(req, "ac.boardToken");
      DHShowAction action = actionsProvider.get();
      action.setToken(tokenContent);
      return action;
    }

    /**
     * Returns null both when the named parameter is missing and when decoding it throws; the
     * exception is logged rather than rethrown, so the page still renders, only without token
     * data.
     */
    protected TokenContentModel getTokenData(HttpServletRequest request, String tokenParamName) {
        String token = request.getParameter(tokenParamName);
        if (token != null) {
            try {
                return tokenGenerator.getTokenContent(token);
            } catch (Exception e) {
                log.error("Problems with a token", e);
            }
        }
        return null;
    }
}
