package com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models;

/**
 * filter rule class used to carry search parameters for {@link com.cyrovik.dashboardhub.confluence.dashboardfilters.store.impl.DHDashboardFilterRulesRepositoryImpl}
 */
public class DashboardFilterRuleFilter extends DashboardFilterRule {

    public DashboardFilterRuleFilter() {
    }

    /**
     * Only the key is read when the repository builds a query.
     */
    public DashboardFilterRuleFilter(String key) {
        super(key);
    }
}
