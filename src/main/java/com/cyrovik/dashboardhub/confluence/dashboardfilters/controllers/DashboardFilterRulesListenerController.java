/*
 * Contract for updating stored filter rules when a group, user or page they refer to is removed,
 * each call possibly failing with InvalidFilterRuleException.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers;

import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.Group;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.Page;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.User;
import com.cyrovik.dashboardhub.confluence.exceptions.InvalidFilterRuleException;

public interface DashboardFilterRulesListenerController {
    public void handleRemovalOfGroup(Group group) throws InvalidFilterRuleException;
    public void handleRemovalOfUser(User user) throws InvalidFilterRuleException;
    public void handleRemovalOfPage(Page page) throws InvalidFilterRuleException;
}
