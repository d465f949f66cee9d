/*
 * Base for servlets that render a template around a validated action. Subclasses supply the
 * starting context map and the template path, and may replace getAction. doGet adds the response,
 * the resource scope and the action, stored under both "dh" and "action", then renders. If reading
 * the token or validating the action throws InvalidBoardException, a static invalid board page is
 * streamed instead.
 */
package com.cyrovik.dashboardhub.web.servlet;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowAction;
import com.cyrovik.dashboardhub.exceptions.InvalidBoardException;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DashboardHubServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(DashboardHubServlet.class);

    protected static final String RESOURCE = "resources";

    public static final String PATH_INVALID_BOARD = "/reactApp/app/html/invalid_wallboard.html";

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

    /**
     * The returned map must be mutable because doGet adds to it. A shared map would carry one
     * request's entries into the next.
     */
    protected abstract Map<String, Object> getInitialContext();
    protected abstract String getTemplatePath();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        try {
            final Map<String, Object> context = getInitialContext();
            context.put("resp", resp);
            context.put("scope", Collections.singletonList(resources));

            DHAction action = getAction(req);
            // Validation runs before anything is written, so an InvalidBoardException from it can
            // still be answered with the static page.
            action.validate();
            context.put("dh", action);
            context.put("action", action);
            resp.setHeader("Content-Type", "text/html");

            templateRenderer.render(getTemplatePath(), context, resp.getWriter());
        } catch (InvalidBoardException ibe) {
            // Serve the static invalid board page instead of the template
            resp.setHeader("Content-Type", "text/html");
            // The page is loaded from the classpath root.
            try (InputStream inputStream = this.getClass().getResourceAsStream(PATH_INVALID_BOARD)) {
                // The page goes out as raw bytes through the output stream. This works when
                // getAction or validate throws, since getWriter has not yet been called at that
                // point.
                OutputStream respOutStream = resp.getOutputStream();
                IOUtils.copy(inputStream, respOutStream);
                respOutStream.flush();
            }
        }
    }

    protected DHAction getAction(HttpServletRequest req) {
        // The token comes from the "ac.boardToken" request parameter. When it is absent, the
        // action receives a null token.
        final TokenContentModel tokenContent = getTokenData(req, "ac.boardToken");
        final DHShowAction action = actionsProvider.get();
        action.setToken(tokenContent);
        return action;
    }

    protected TokenContentModel getTokenData(HttpServletRequest request, final String tokenParamName) {
        final String token = request.getParameter(tokenParamName);
        if (token != null) {
            try {
                // Any failure to decode the token, whatever its type, is rethrown as
                // InvalidBoardException with the cause kept, and doGet turns that into the invalid
                // board page.
                return tokenGenerator.getTokenContent(token);
            } catch (Exception e) {
                throw new InvalidBoardException("Invalid token", e);
            }
        }
        return null;
    }

}
