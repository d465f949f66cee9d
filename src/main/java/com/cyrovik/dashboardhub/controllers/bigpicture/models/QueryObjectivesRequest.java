/*
 * Fixed once built: both lists come through the constructor and have no setters.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

/**
 * Body of the objectives query: the boxes and teams to query.
 */
@JsonRootName("queryObjectivesRequest")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QueryObjectivesRequest {
    /**
     * The lists are stored as passed, not copied, so later changes by the caller show through. A
     * null list is omitted when written.
     */
    private final List<String> boxIds;
    private final List<String> teamIds;

    public QueryObjectivesRequest(List<String> boxIds, List<String> teamIds) {
        this.boxIds = boxIds;
        this.teamIds = teamIds;
    }

    public List<String> getBoxIds() {
        return boxIds;
    }

    public List<String> getTeamIds() {
        return teamIds;
    }
}
