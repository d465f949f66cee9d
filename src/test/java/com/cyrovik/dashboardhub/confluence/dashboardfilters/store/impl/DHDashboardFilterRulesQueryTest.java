/*
 * Checks that DHDashboardFilterRulesQuery compiles to an ActiveObjects Query. An empty clause
 * compiles to no where clause, which selects every row. A clause with a placeholder keeps its text
 * and its parameters, in order.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.store.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.java.ao.Query;

import org.junit.Test;

public class DHDashboardFilterRulesQueryTest {

    @Test
    public void emptyClauseSelectsAllAndKeyClauseKeepsItsParameter() {
        // Empty text with no parameters gives a null where clause, not an empty one.
        assertNull(new DHDashboardFilterRulesQuery("", new Object[0]).compileQuery().getWhereClause());

        Query query = new DHDashboardFilterRulesQuery("KEY = ?", new Object[] {"rule-1"}).compileQuery();
        assertEquals("KEY = ?", query.getWhereClause());
        assertArrayEquals(new Object[] {"rule-1"}, query.getWhereParams());
    }
}
