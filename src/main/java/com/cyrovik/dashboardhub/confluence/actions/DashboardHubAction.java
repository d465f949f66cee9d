/*
 * Confluence web action behind three pages: the dashboard, global settings and owner change. Each
 * entry method reads the optional ac.boardToken request parameter and decodes it into token
 * content. It then fetches the matching DHAction bean through ContextBridge, hands it the token,
 * and returns a result name chosen by an access or admin condition. The view reads the config and
 * the action through the getters afterwards, so these only work once an entry method has run.
 */
package com.cyrovik.dashboardhub.confluence.actions;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.actions.SpaceAvailableAction;
import com.atlassian.confluence.spaces.actions.SpaceAware;
import com.cyrovik.dashboardhub.config.DashboardHubConfig;
import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowAction;
import com.cyrovik.dashboardhub.config.action.DHShowChangeOwnerAction;
import com.cyrovik.dashboardhub.config.action.DHShowGlobalSettingsAction;
import com.cyrovik.dashboardhub.confluence.ContextBridge;
import com.cyrovik.dashboardhub.context.conditions.DHAdminCondition;
import com.cyrovik.dashboardhub.context.conditions.DHAppAccessCondition;
import com.cyrovik.dashboardhub.utils.TokenGeneratorImpl;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DashboardHubAction extends SpaceAvailableAction implements SpaceAware {

    private static final Logger log = LoggerFactory.getLogger(DashboardHubAction.class);

    @Autowired
    private TokenGeneratorImpl tokenGenerator;

    private DHAction dhAction;
    private TokenContentModel tokenData;
    private Space mSpace;

    @Autowired
    private DHAppAccessCondition appAccessCondition;
    @Autowired
    private DHAdminCondition adminCondition;

    public String showDashboard() {
        HttpServletRequest request = getCurrentRequest();
        initAction(request, DHShowAction.class);
        // Returns "error" rather than "unauthorized" when the app access condition fails, unlike
        // the two admin pages.
        return appAccessCondition.matches() ? "success" : "error";
    }

    public String globalSettings() {
        HttpServletRequest request = getCurrentRequest();
        initAction(request, DHShowGlobalSettingsAction.class);
        return adminCondition.matches() ? "success" : "unauthorized";
    }

    public String changeOwner() {
        HttpServletRequest request = getCurrentRequest();
        initAction(request, DHShowChangeOwnerAction.class);
        return adminCondition.matches() ? "success" : "unauthorized";
    }

    public DashboardHubConfig getDashboardHubConfig() {
        // Throws NullPointerException if called before an entry method has set dhAction.
        return dhAction.getDashboardHubConfig();
    }

    public DHAction getDhAction() {
        return dhAction;
    }

    /**
     * The token is decoded before the bean lookup; a missing or undecodable token reaches setToken
     * as null, and the condition check still decides the result.
     */
    private void initAction(HttpServletRequest req, Class<? extends DHAction> actionClass) {
        TokenContentModel tokenContent = getTokenData(req, "ac.boardToken");
        dhAction = ContextBridge.getComponent(actionClass);
        dhAction.setToken(tokenContent);
    }

    private TokenContentModel getTokenData(HttpServletRequest request, String tokenParamName) {
        String token = request.getParameter(tokenParamName);
        if (token != null) {
            try {
                return tokenGenerator.getTokenContent(token);
            } catch (Exception e) {
                log.error("Problems with a token", e);
                return null;
            }
        }
        return null;
    }

    public void setSpace(Space space) {
        mSpace = space;
    }

    /**
     * The action runs without a space in the URL and without a space view permission check.
     */
    @Override
    public boolean isSpaceRequired() {
        return false;
    }

    @Override
    public boolean isViewPermissionRequired() {
        return false;
    }

    @Override
    public Space getSpace() {
        return null;
    }
}
