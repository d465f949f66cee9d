package com.cyrovik.dashboardhub.store.impl;

import net.java.ao.Query;

/**
 * A where clause over DHPermission columns with its parameters, one per placeholder.
 */
class DHPermissionsQuery {
    private final String query;
    private final Object[] params;

    DHPermissionsQuery(String query, Object[] params) {
        this.query = query;
        this.params = params;
    }

    String getQuery() {
        return query;
    }

    Object[] getParams() {
        return params;
    }

    Query compileQuery() {
        return Query.select().where(query, params);
    }
}
