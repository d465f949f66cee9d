/*
 * Renders one dashboard gadget inside a macro with a single Velocity template. The gadget is
 * located by the containerId and gadgetId request parameters, which CopyPageFixer may first remap
 * when an actualPageId is supplied, and is then loaded through the gadgets controller. The result
 * is stored on the DHJiraGadgetShowAction exposed as dh and action, and also serialized to Base64
 * JSON under gadget. isEditor only switches the isMacroEditor and isMacro flags; here it does not
 * change which template is rendered.
 */
package com.cyrovik.dashboardhub.servlet;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.webresource.api.UrlMode;
import com.cyrovik.dashboardhub.config.action.DHJiraGadgetShowAction;
import com.cyrovik.dashboardhub.confluence.CopyPageFixer;
import com.cyrovik.dashboardhub.controllers.DashboardGadgetsController;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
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

public class MacroGadgetServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(MacroGadgetServlet.class);

    private static final String RESOURCE = "resources";

    private static final String TEMPLATE_PATH = "/templates/dashboard-hub-gadget-macro.vm";

    @ComponentImport
    private TemplateRenderer templateRenderer;

    private String resources;

    @Inject
    private Provider<DHJiraGadgetShowAction> actionProvider;

    @Inject
    private DashboardGadgetsController dashboardGadgetsController;

    @Inject
    private DHObjectMapper mapper;

    @Inject
    private CopyPageFixer copyPageFixer;

    @Inject
    public MacroGadgetServlet(TemplateRenderer templateRenderer)
    {
        this.templateRenderer = templateRenderer;
    }

    @Override
    public void init()
    {
        this.resources = getServletConfig().getInitParameter(RESOURCE);
    }

    /**
     * A null gadget becomes an empty string; otherwise its JSON is turned into UTF-8 bytes and
     * Base64-encoded, so the caller can leave the gadget context entry out when nothing was found.
     */
    private String getSerializedGadget(DashboardGadgetModel gadget) throws IOException {
        if (gadget == null) return "";
        String rawGadget = mapper.writeValueAsString(gadget);
        return Base64.getEncoder().encodeToString(rawGadget.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        Map<String, Object> context = MacroUtils.defaultVelocityContext();
        context.put("resp", resp);
        context.put("urlMode", UrlMode.AUTO);
        context.put("scope", Collections.singletonList(resources));
        DHJiraGadgetShowAction action = actionProvider.get();
        context.put("dh", action);
        context.put("action", action);

        String actualPageId = req.getParameter("actualPageId");
        String containerId = req.getParameter("containerId");
        String gadgetId = req.getParameter("gadgetId");

        // The copy fix runs only when actualPageId is given and gadgetId is not the literal "0"; a
        // null gadgetId also passes the first check, because "0".equals(null) is false.
        if (!"0".equals(gadgetId) && actualPageId != null) {
            DashboardGadgetModel fixedGadget = copyPageFixer.fixCopiedMacro(actualPageId, containerId, gadgetId);
            // When the fixer returns nothing, the ids from the request are kept, so the lookup
            // uses exactly what the caller sent.
            if (fixedGadget != null) {
                containerId = fixedGadget.getContainerId();
                gadgetId = fixedGadget.getItemId();
            }
        }

        DashboardGadgetModel dashboardGadget = dashboardGadgetsController.getDashboardGadget(containerId, gadgetId);
        // The gadget is set on the action even when the lookup returns null.
        action.setGadget(dashboardGadget);

        String gadget = getSerializedGadget(dashboardGadget);
        if (gadget != "") {
          context.put("gadget", gadget);
        }

        // Only a case-insensitive "true" enables editor mode; missing or other values give
        // isMacroEditor false and isMacro true.
        boolean isEditor = Boolean.parseBoolean(req.getParameter("isEditor"));
        Map<String, Object> globalVars = new HashMap<>();
        globalVars.put("isMacroEditor", isEditor);
        context.put("isMacroEditor", isEditor);

        globalVars.put("isMacro", !isEditor);
        context.put("globalVars", globalVars);

        String template = TEMPLATE_PATH;
        templateRenderer.render(template, context, resp.getWriter());
    }
}
