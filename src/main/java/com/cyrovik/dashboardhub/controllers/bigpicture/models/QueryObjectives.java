/*
 * Groups query objectives into one main list plus separate lists under team.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;
import java.util.Map;

@JsonRootName("queryObjectives")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QueryObjectives {
    private List<QueryObjective> main;
    /**
     * Each string key maps to its own list; a key with an empty list is kept, while a null map is
     * omitted.
     */
    private Map<String, List<QueryObjective>> team;

    public List<QueryObjective> getMain() {
        return main;
    }

    public void setMain(List<QueryObjective> main) {
        this.main = main;
    }

    public Map<String, List<QueryObjective>> getTeam() {
        return team;
    }

    public void setTeam(Map<String, List<QueryObjective>> team) {
        this.team = team;
    }
}
