/*
 * Injectable instance wrapper, marked @Named, that passes each call on to the static methods of
 * JiraSprintDataUtils. For project lookup it chooses the cloud or server implementation from the
 * connector.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import java.util.List;
import java.util.Map;

import javax.inject.Named;

@Named
public class JiraSprintDataUtilsSrv {
    public String generateJQL(List<Map> sprints, String sprintClause, String filterId) {
        return JiraSprintDataUtils.generateJQL(sprints, sprintClause, filterId);
    }

    /**
     * On a non-cloud connector, the field named by sprintFieldKey is rewritten in the returned
     * issues to the matching maps from sprints. Cloud issues come back as fetched.
     */
    public List<Map> getSprintIssues(JiraConnector jiraConnector, List<Map> sprints, List<String> metric, List<String> extraFields, String sprintClause, String sprintFieldKey, String filterId) {
        List<Map> issues = JiraSprintDataUtils.getSprintIssues(jiraConnector, sprints, metric, extraFields, sprintClause, filterId);
        if (!jiraConnector.isCloud()) {
            this.fixSprintField(issues, sprints, sprintFieldKey);
        }

        return issues;
    }

    public List<Map> getSprints(JiraConnector jiraConnector, Long boardId, Map<Object, Object> params) {
        return JiraSprintDataUtils.getSprints(jiraConnector, boardId, params);
    }

    public List<Map> getSprintsWithProjects(JiraConnector jiraConnector, Long boardId, Map params) {
        return jiraConnector.isCloud() ? JiraSprintDataUtilsCloud.getSprintsWithProjects(jiraConnector, boardId, params) : JiraSprintDataUtils.getSprintsWithProjects(jiraConnector, boardId, params);
    }

    public void fixSprintField(List<Map> issues, List<Map> sprints, String sprintFieldKey) {
        JiraSprintDataUtils.fixSprintField(issues, sprints, sprintFieldKey);
    }

    public List<Map> filterSprintsByState(List<Map> sprints, List<String> allowedStates) {
        return JiraSprintDataUtils.filterSprintsByState(sprints, allowedStates);
    }
}
