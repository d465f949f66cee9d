/*
 * Mutable pair returned by getJQLAndSprintsData, holding the deduplicated sprints and the JQL
 * built from them. The JQL is null or empty when there are no sprints or boards.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders;

import java.util.List;
import java.util.Map;

public class JQLAndSprints {

    private List<Map> sprints;
    private String jql;

    public JQLAndSprints(List<Map> sprints, String jql) {
        this.sprints = sprints;
        this.jql = jql;
    }

    public List<Map> getSprints() {
        return sprints;
    }

    public void setSprints(List<Map> sprints) {
        this.sprints = sprints;
    }

    public String getJql() {
        return jql;
    }

    public void setJql(String jql) {
        this.jql = jql;
    }
}
