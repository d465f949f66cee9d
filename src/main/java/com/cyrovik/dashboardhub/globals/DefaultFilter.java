/*
 * Maps each built-in filter to a negative numeric id and the JQL query text it stands for; getById
 * turns a stored id back into its constant, from which the query is read.
 */
package com.cyrovik.dashboardhub.globals;

import java.util.Arrays;

public enum DefaultFilter {

    MY_OPEN(-1L, "assignee = currentUser() AND resolution = Unresolved order by updated DESC"),
    MY_REPORTED(-2L, "reporter = currentUser() order by created DESC"),
    ALL_ISSUES(-4L, "order by created DESC"),
    OPEN_ISSUES(-5L, "resolution = Unresolved order by priority DESC,updated DESC"),
    VIEWED_RECENTLY(-3L, "issuekey in issueHistory() order by lastViewed DESC"),
    CREATED_RECENTLY(-6L,"created >= -1w order by created DESC"),
    RESOLVED_RECENTLY(-7L,"resolutiondate >= -1w order by updated DESC"),
    UPDATED_RECENTLY(-8L,"updated >= -1w order by updated DESC"),
    DONE_OPEN(-9L, "statusCategory = Done order by updated DESC");

    private final Long id;
    private final String jql;

    private DefaultFilter(Long id, String jql){
        this.id = id;
        this.jql = jql;
    }

    public static DefaultFilter getById(Long id) {
        // Ids are distinct, so at most one constant matches; an id with no constant, such as -10,
        // any positive id or null, yields null, which callers must handle.
        return Arrays.stream(DefaultFilter.values()).filter(defaultFilter -> defaultFilter.id == id).findAny().orElse(null);
    }

    public String getJql() {
        return jql;
    }

    public Long getId() {
        return id;
    }
}
