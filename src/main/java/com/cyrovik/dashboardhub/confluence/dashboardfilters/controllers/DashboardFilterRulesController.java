/*
 * Contract for reading and writing the filter rule set, either as a whole (read, replace, clear)
 * or one rule at a time by key. Writing operations may fail with InvalidFilterRuleException.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers;

import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;
import com.cyrovik.dashboardhub.confluence.exceptions.InvalidFilterRuleException;

import java.util.List;

public interface DashboardFilterRulesController {
    public List<DashboardFilterRule> getDashboardFilterRules();
    public void setDashboardFilterRules(List<DashboardFilterRule> dashboardFilterRules) throws InvalidFilterRuleException;
    public void resetDashboardFilterRules();

    public DashboardFilterRule getDashboardFilterRule(String key);
    public DashboardFilterRule setDashboardFilterRule(DashboardFilterRule dashboardFilterRule) throws InvalidFilterRuleException;
    /**
     * The boolean tells whether a rule with the given key was found and removed.
     */
    public boolean removeDashboardFilterRule(String key) throws InvalidFilterRuleException;
}
