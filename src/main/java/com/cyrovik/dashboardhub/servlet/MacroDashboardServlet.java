/*
 * Renders a dashboard inside a macro, choosing between a view-only template and the full editor
 * template from the isEditor request parameter. The board named by the boardId parameter is looked
 * up through the boards controller, serialized to JSON with the plugin's object mapper and
 * Base64-encoded so the template receives it as one string under macroBoard. The same DHShowAction
 * is placed under both dh and action, and a globalVars map carries two mode flags, isMacroEditor
 * and its negation isMacro.
 */
package com.cyrovik.dashboardhub.servlet;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.webresource.api.UrlMode;
import com.cyrovik.dashboardhub.config.action.DHShowAction;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardModel;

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

public class MacroDashboardServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(MacroDashboardServlet.class);

    private static final String RESOURCE = "resources";

    private static final String TEMPLATE_PATH_VIEWER = "/templates/gadget-config.vm";

    private static final String TEMPLATE_PATH_EDITOR = "/templates/dashboard-hub-main.vm";

    @ComponentImport
    private TemplateRenderer templateRenderer;

    private String resources;

    @Inject
    private Provider<DHShowAction> actionProvider;

    @Inject
    private BoardsController boardsController;

    @Inject
    private DHObjectMapper mapper;

    @Inject
    public MacroDashboardServlet(TemplateRenderer templateRenderer)
    {
        this.templateRenderer = templateRenderer;
    }

    @Override
    public void init()
    {
        this.resources = getServletConfig().getInitParameter(RESOURCE);
    }

    /**
     * Returns the Base64 form of the board's JSON as UTF-8 bytes, or an empty string when the
     * controller finds no board; a mapper failure surfaces as an IOException thrown from doGet.
     */
    private String getSerializedBoard(String boardId) throws IOException {
        BoardModel board = boardsController.getBoard(boardId);
        if (board != null) {
            String rawBoard = mapper.writeValueAsString(board);
            return Base64.getEncoder().encodeToString(rawBoard.getBytes(StandardCharsets.UTF_8));
        }
        return "";
    }

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        Map<String, Object> context = MacroUtils.defaultVelocityContext();
        context.put("resp", resp);
        context.put("urlMode", UrlMode.AUTO);
        context.put("scope", Collections.singletonList(resources));
        DHShowAction action = actionProvider.get();
        context.put("dh", action);
        context.put("action", action);

        // By default, the macro is rendered with the 'gadget-config.vm' template.
        // When it is editable, the 'dashboard-hub-main.vm' template is used instead.
        // 'isEditor' parameter describes which macro is used right now - viewer-only (false)
        // or editable (true)

        String boardId = req.getParameter("boardId");
        String board = getSerializedBoard(boardId);
        if (board != "") {
          context.put("macroBoard", board);
        }

        // Boolean.parseBoolean yields true only for a case-insensitive "true", so a missing or
        // other value selects the viewer template; for example isEditor=TRUE picks the editor,
        // while isEditor=1 does not.
        boolean isEditor = Boolean.parseBoolean(req.getParameter("isEditor"));
        Map<String, Object> globalVars = new HashMap<>();
        globalVars.put("isMacroEditor", isEditor);
        context.put("isMacroEditor", isEditor);

        // isMacro is always the opposite of isMacroEditor, so exactly one of the two flags in
        // globalVars is true.
        globalVars.put("isMacro", !isEditor);
        context.put("globalVars", globalVars);

        String template = isEditor ? TEMPLATE_PATH_EDITOR : TEMPLATE_PATH_VIEWER;
        templateRenderer.render(template, context, resp.getWriter());
    }
}
