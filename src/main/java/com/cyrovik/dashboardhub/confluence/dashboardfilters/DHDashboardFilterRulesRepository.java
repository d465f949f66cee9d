/*
 * Contract for storing dashboard filter rules by id: fetch one, add, update, remove and list all.
 * The type-level @Transactional annotation applies to each of its methods.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters;

import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;

import java.util.List;

import javax.transaction.Transactional;

/**
 * Repository for Dashboard Filter Rules
 */
@Transactional
public interface DHDashboardFilterRulesRepository {

    DashboardFilterRule getDashboardFilterRule(String ruleId);

    DashboardFilterRule addDashboardFilterRule(DashboardFilterRule rule);

    DashboardFilterRule updateDashboardFilterRule(DashboardFilterRule rule);

    boolean removeDashboardFilterRule(String ruleId);

    List<DashboardFilterRule> getAllDashboardFilterRules();
}
