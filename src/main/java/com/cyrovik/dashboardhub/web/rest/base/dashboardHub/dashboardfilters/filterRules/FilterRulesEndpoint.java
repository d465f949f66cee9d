/*
 * Lists, reads, adds, updates and removes dashboard filter rules through
 * DashboardFilterRulesController, for administrators only. Each public method first checks
 * isLoggedUserAdmin and answers 403 without touching the controller when the check fails. Each
 * write that succeeds ends by calling getFilterRules, so the reply is the full rule list, not the
 * single changed rule. Invalid rules map to 400 and other exceptions to a logged 500.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.dashboardfilters.filterRules;

import com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.DashboardFilterRulesController;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;
import com.cyrovik.dashboardhub.confluence.exceptions.InvalidFilterRuleException;
import com.cyrovik.dashboardhub.services.DHUserService;

import java.util.List;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FilterRulesEndpoint {

    private static final Logger log = LoggerFactory.getLogger(FilterRulesEndpoint.class);

    @Inject
    private DashboardFilterRulesController dashboardFilterRulesController;
    @Inject
    private DHUserService dhUserService;

    public Response getFilterRules()
    {
        try {
            // The admin check sits inside the try, so an exception thrown while checking the user
            // yields 500 rather than 403.
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }
            List<DashboardFilterRule> filterRules = dashboardFilterRulesController
                .getDashboardFilterRules();
            return Response.ok(filterRules).build();
        } catch (Exception e) {
            log.error("Problems getting all the filter rules", e);
            return Response.status(500).build();
        }
    }

    public Response getFilterRuleByKey(String key) {
        try {
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }
            DashboardFilterRule filterRule = dashboardFilterRulesController
                .getDashboardFilterRule(key);
            // A key with no rule still gives 200, with whatever the controller returned for it as
            // the entity, possibly null.
            return Response.ok(filterRule).build();
        } catch (Exception e) {
            log.error("Problems getting the filter rule", e);
            return Response.status(500).build();
        }
    }

    public Response addFilterRule(DashboardFilterRule filterRule)
    {
        try {
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }
            // Add and update both call setDashboardFilterRule, so they behave alike and differ
            // only in their log text.
            dashboardFilterRulesController.setDashboardFilterRule(filterRule);
            // Calling the list method re-runs the admin check and builds the reply from the rules
            // stored after this write.
            return getFilterRules();
        } catch (InvalidFilterRuleException e) {
            log.error("Problems validating the filter rule", e);
            return Response.status(400).build();
        } catch (Exception e) {
            log.error("Problems adding the filter rule", e);
            return Response.status(500).build();
        }
    }

    public Response updateFilterRules(DashboardFilterRule filterRule) {
        try {
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }
            dashboardFilterRulesController.setDashboardFilterRule(filterRule);
            return getFilterRules();
        } catch (InvalidFilterRuleException e) {
            log.error("Problems validating the filter rule", e);
            return Response.status(400).build();
        } catch (Exception e) {
            log.error("Problems updating the filter rule", e);
            return Response.status(500).build();
        }
    }


    public Response removeFilterRules(
        @NotNull
        @PathParam("key")
        String key)
    {
        try {
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }
            boolean removed = dashboardFilterRulesController.removeDashboardFilterRule(key);
            // A false result from the controller means nothing was removed; it is answered with
            // 400 and no body, as for an invalid rule.
            if (!removed) {
                log.error("Problems removing the filter rule");
                return Response.status(400).build();
            }
            return getFilterRules();
        } catch (InvalidFilterRuleException e) {
            log.error("Problems validating the filter rule", e);
            return Response.status(400).build();
        } catch (Exception e) {
            log.error("Problems removing the filter rule", e);
            return Response.status(500).build();
        }
    }

}
