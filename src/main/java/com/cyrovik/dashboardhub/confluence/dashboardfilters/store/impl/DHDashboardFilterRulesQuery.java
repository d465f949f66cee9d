package com.cyrovik.dashboardhub.confluence.dashboardfilters.store.impl;

import net.java.ao.Query;

/**
 * A where clause over DHFilterRule columns with its parameters; an empty clause selects every row.
 */
class DHDashboardFilterRulesQuery {
    private final String query;
    private final Object[] params;

    DHDashboardFilterRulesQuery(String query, Object[] params) {
        this.query = query;
        this.params = params;
    }

    Query compileQuery() {
        return query.isEmpty() ? Query.select() : Query.select().where(query, params);
    }
}
