/*
 * Web action whose three entry points each return SUCCESS when the admin condition matches and
 * "unauthorized" otherwise, so the result string alone picks the view. It also exposes a DHAction
 * that is looked up once after injection and read by the view through getDhAction.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.cyrovik.dashboardhub.config.DashboardHubConfig;
import com.cyrovik.dashboardhub.config.FrontendConfigurationService;
import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowGlobalSettingsAction;
import com.cyrovik.dashboardhub.confluence.ContextBridge;
import com.cyrovik.dashboardhub.context.conditions.DHAdminCondition;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FilterRulesConfigAction extends ConfluenceActionSupport {

    private static final Logger log = LoggerFactory.getLogger(FilterRulesConfigAction.class);

    @Autowired
    private DashboardHubConfig dashboardHubConfig;

    @Autowired
    private DHAdminCondition dhAdminCondition;

    @Autowired
    private FrontendConfigurationService configService;

    @Autowired
    private AccessManagementController accessManagementController;

    private DHAction dhAction;

    /**
     * Runs after field injection. The action comes from the context bridge rather than from
     * injection, so getDhAction returns null until this method has run.
     */
    @PostConstruct
    public void init() {
        dhAction = ContextBridge.getComponent(DHShowGlobalSettingsAction.class);
    }

    /**
     * All three entry points apply the same admin check, and the returned string is only a result
     * name. A failed check yields "unauthorized" rather than ERROR.
     */
    public String filterRulesSettings() {
        return dhAdminCondition.matches() ? SUCCESS : "unauthorized";
    }

    public String filterRulesPageDashboard() {
        return dhAdminCondition.matches() ? SUCCESS : "unauthorized";
    }

    public String filterRulesDashboardHubDashboard() {
        return dhAdminCondition.matches() ? SUCCESS : "unauthorized";
    }

    public DHAction getDhAction() {
        return dhAction;
    }
}
