/*
 * Keeps stored filter rules consistent when a group, user or page they refer to is removed. Each
 * handler loads every rule sorted by priority and edits the matching ones in memory. It then
 * writes the whole list back through setDashboardFilterRules, which replaces every stored rule.
 * The write-back happens even when no rule matched, so every stored rule is revalidated on each
 * call.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.DashboardFilterRulesController;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.DashboardFilterRulesListenerController;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.Group;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.Page;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.User;
import com.cyrovik.dashboardhub.confluence.exceptions.InvalidFilterRuleException;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
@Transactional
public class DashboardFilterRulesListenerControllerImpl implements DashboardFilterRulesListenerController {

    @Inject
    private DashboardFilterRulesController dashboardFilterRulesController;

    @Override
    public void handleRemovalOfGroup(Group group) throws InvalidFilterRuleException {
        List<DashboardFilterRule> dashboardFilterRules = dashboardFilterRulesController.getDashboardFilterRules();
        if (dashboardFilterRules == null) return;

        for (DashboardFilterRule filterRule : dashboardFilterRules) {
            // Collection removal takes out a single occurrence of the name, so a duplicated entry
            // would leave one copy.
            if (filterRule.getUsersAndGroupsRestricted() != null && filterRule.getUsersAndGroupsRestricted().contains(group.getName())) {
                filterRule.getUsersAndGroupsRestricted().remove(group.getName());
            }
        }

        // Revalidation here means a stored rule that now fails validation throws
        // InvalidFilterRuleException.
        dashboardFilterRulesController.setDashboardFilterRules(dashboardFilterRules);
    }

    @Override
    public void handleRemovalOfUser(User user) throws InvalidFilterRuleException {
        List<DashboardFilterRule> dashboardFilterRules = dashboardFilterRulesController.getDashboardFilterRules();
        if (dashboardFilterRules == null) return;

        for (DashboardFilterRule filterRule : dashboardFilterRules) {
            if (filterRule.getUsersAndGroupsRestricted() != null && filterRule.getUsersAndGroupsRestricted().contains(user.getName())) {
                filterRule.getUsersAndGroupsRestricted().remove(user.getName());
            }
        }

        dashboardFilterRulesController.setDashboardFilterRules(dashboardFilterRules);
    }

    @Override
    public void handleRemovalOfPage(Page page) throws InvalidFilterRuleException {
        List<DashboardFilterRule> dashboardFilterRules = dashboardFilterRulesController.getDashboardFilterRules();
        if (dashboardFilterRules == null) return;

        for (DashboardFilterRule filterRule : dashboardFilterRules) {
            // Matches use equals, so the page id must be the same type and value as the stored id.
            if (filterRule.getWikiPageId() != null && filterRule.getWikiPageId().equals(page.getId())) {
                filterRule.setWikiPageId(null);
                // A non-null location is set so the rule still passes validation when written
                // back.
                filterRule.setDashboardLocation(DashboardFilterRule.DashboardLocation.GLOBAL_DASHBOARD);
            }
        }

        dashboardFilterRulesController.setDashboardFilterRules(dashboardFilterRules);

    }
}
