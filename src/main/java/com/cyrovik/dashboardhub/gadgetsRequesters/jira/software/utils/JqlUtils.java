/*
 * Rewrites JQL as plain text: getJQLandOrderBy splits a query at "order by", in any case, into a
 * condition and an ORDER BY clause. Other conditions are joined to that condition in parentheses,
 * and the ORDER BY clause is put back at the end. appendContextFilterToJql reads filter settings
 * from a context map and goes through both of these steps.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JqlUtils {
    private static final Logger log = LoggerFactory.getLogger(JqlUtils.class);
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE; one or more spaces may come between "order" and "by",
     * and a space must follow "by".
     */
    private static final Pattern STARTS_WITH_ORDER_BY_PATTERN = Pattern.compile("^order  *by ", 2);

    public static final boolean startsWithOrderBy(String query) {
        if (query == null) {
            return false;
        } else {
            return STARTS_WITH_ORDER_BY_PATTERN.matcher(query.trim()).find();
        }
    }

    // A query made only of an ORDER BY gets a condition in front so it stays valid JQL
    public static String sanitizeJql(Object jql) {
        if (jql instanceof String && !StringUtils.isBlank((String)jql)) {
            // "ORDER BY created" becomes "project is not EMPTY ORDER BY created"; blank or
            // non-string input gives only the condition.
            return startsWithOrderBy((String)jql) ? "project is not EMPTY " + jql : (String)jql;
        } else {
            return "project is not EMPTY";
        }
    }

    /**
     * A blank jqlQuery returns prefix as it is, even when prefix is null, and a blank prefix
     * returns jqlQuery unchanged. Otherwise "status = Done ORDER BY rank" with prefix "project =
     * A" gives "(project = A) AND (status = Done) ORDER BY rank". An order-only query gives
     * "(project = A) ORDER BY rank".
     */
    public static final String appendToJql(String jqlQuery, String prefix, String joinKeyword) {
        if (jqlQuery != null && !jqlQuery.trim().isEmpty()) {
            if (prefix != null && !prefix.trim().isEmpty()) {
                String _joinKeyword = joinKeyword != null && !joinKeyword.trim().equals("") ? joinKeyword.trim() : "AND";
                String[] jqlAndOrderBy = getJQLandOrderBy(jqlQuery);
                String jql = jqlAndOrderBy[0];
                String orderBy = jqlAndOrderBy[1];
                String jqlPart = Stream.of(new String[]{prefix, jql}).filter((str) -> {
                    return !str.trim().isEmpty();
                }).map((str) -> {
                    return "(" + str.trim() + ")";
                }).collect(Collectors.joining(" " + _joinKeyword + " "));
                Boolean hasOrderBy = orderBy != null && !orderBy.trim().isEmpty();
                String orderByPart = hasOrderBy ? " " + orderBy.trim() : "";
                return jqlPart + orderByPart;
            } else {
                return jqlQuery;
            }
        } else {
            return prefix;
        }
    }

    /**
     * context must not be null, and when it has applyContentFiltering that value must be a
     * Boolean. "a = 1 ORDER BY b" with filter "project = P" gives "(project = P) AND ((a = 1 ))
     * ORDER BY b".
     */
    public static final String appendContextFilterToJql(String jql, Map context) {
        String contentFilteringJQL = "";
        if (context.containsKey("applyContentFiltering")) {
            boolean applyContentFiltering = (Boolean)context.get("applyContentFiltering");
            if (applyContentFiltering) {
                contentFilteringJQL = (String)context.get("contentFilteringJQL");
            }
        }

        if (contentFilteringJQL.trim().equals("")) {
            return jql;
        } else if (jql.trim().equals("")) {
            return contentFilteringJQL;
        } else {
            String[] jqlAndOrderBy = getJQLandOrderBy(jql);
            StringBuilder jqlFixed = new StringBuilder();
            jqlFixed.append("(").append(jqlAndOrderBy[0]).append(")");
            return String.format("%s %s", appendToJql(jqlFixed.toString(), contentFilteringJQL, "AND"), jqlAndOrderBy[1]);
        }
    }

    // Splits a query into its condition and its ORDER BY clause (empty when there is none)
    public static final String[] getJQLandOrderBy(String jql) {
        // split drops the matched words, and they are put back as "ORDER BY", so "x order by rank"
        // gives {"x ", "ORDER BY rank"}.
        String[] result = jql.split("(?i)order by");
        if (result.length > 1) {
            result[1] = "ORDER BY" + result[1];
        } else {
            result = new String[]{result[0], ""};
        }

        return result;
    }

    public static final String getJQLwithoutOrderBy(String jql) {
        return jql.split("(?i)order by")[0];
    }

    /**
     * "a=1 ORDER BY b" with "c=2" gives "(a=1) and c=2 ORDER BY b"; the extra condition is not put
     * in parentheses.
     */
    public static final String appendExtranCondition(String query, String extraCondition) {
        String[] parts = getJQLandOrderBy(query);
        String originalQuery = parts[0].trim();
        String orderBy = parts[1].trim();
        return String.format("(%s) and %s %s", originalQuery, extraCondition, orderBy).trim();
    }
}
