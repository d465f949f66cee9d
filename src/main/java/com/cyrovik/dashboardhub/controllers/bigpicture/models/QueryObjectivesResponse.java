/*
 * Top-level response mapping each string key to a QueryObjectives, which holds a main list and a
 * team map of lists.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Map;

@JsonRootName("queryObjectivesResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QueryObjectivesResponse {
    /**
     * Null when absent, and then left out of the output.
     */
    private Map<String, QueryObjectives> objectives;

    public Map<String, QueryObjectives> getObjectives() {
        return objectives;
    }

    public void setObjectives(Map<String, QueryObjectives> objectives) {
        this.objectives = objectives;
    }
}
