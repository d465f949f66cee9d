/*
 * Cloud path for loading a board's sprints with projects. Sprints come from
 * JiraSprintDataUtils.getSprints, and then every sprint gets the projects of the board it was
 * requested for, fetched in a single request. The sprint maps are changed in place and returned in
 * a new list.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class JiraSprintDataUtilsCloud {
    private static final Logger log = LoggerFactory.getLogger(JiraSprintDataUtilsCloud.class);
    /**
     * Asks for active sprints only; the map is unmodifiable and shared by all calls.
     */
    private static final Map<String, String> GET_SPRINTS_PARAMS;
    private static final String SPRINT_CUSTOM_SCHEMA = "com.pyxis.greenhopper.jira:gh-sprint";

    public static List retrieveActiveSprintsWithProjects(JiraConnector jiraConnector, Long boardId) {
        List<Map> sprints = JiraSprintDataUtils.getSprints(jiraConnector, boardId, GET_SPRINTS_PARAMS);
        List<Map> sprintsWithProject = setSprintsProjects(jiraConnector, boardId, sprints);
        return sprintsWithProject;
    }

    public static List getSprintsWithProjects(JiraConnector jiraConnector, Long boardId, Map<String, String> sprintParams) {
        List<Map> sprints = JiraSprintDataUtils.getSprints(jiraConnector, boardId, sprintParams);
        List<Map> sprintsWithProject = setSprintsProjects(jiraConnector, boardId, sprints);
        return sprintsWithProject;
    }

    // On cloud all sprints of the board share the board's projects
    private static List<Map> setSprintsProjects(JiraConnector jiraConnector, Long boardId, List<Map> sprints) {
        List<Map> projects = getProjectsByBoard(jiraConnector, boardId);
        List<Map> sprintsWithProject = sprints.stream().map((sprint) -> {
            // Every sprint receives the same list instance, so a change to one sprint's projects
            // shows in all of them.
            sprint.put("projects", projects);
            return sprint;
        }).collect(Collectors.toList());
        return sprintsWithProject;
    }

    private static List<Map> getProjectsByBoard(JiraConnector jiraConnector, Long boardId) {
        ResponseEntity<List> projectsResponse = jiraConnector.getBoardProjects(boardId);
        // A status of 400 or above gives null, and that null is then stored as the projects of
        // every sprint.
        return projectsResponse.getStatusCode().value() >= 400 ? null : (List)projectsResponse.getBody();
    }

    static {
        Map<String, String> map = new HashMap<>();
        map.put("state", "active");
        GET_SPRINTS_PARAMS = Collections.unmodifiableMap(map);
    }
}
