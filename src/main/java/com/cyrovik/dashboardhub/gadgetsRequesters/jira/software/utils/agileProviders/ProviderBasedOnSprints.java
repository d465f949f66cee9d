/*
 * Fetches the sprints listed explicitly in the gadget config, one connector request each, then
 * tries to add each sprint's board projects under the "projects" key. Both public methods share
 * getSprints. getAgileData then fetches issues for those sprints without a board filter, and
 * getJQLAndSprintsData only builds a JQL string for them. If the project lookup throws
 * BadRequestToSourceException, the sprints are used without projects.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.AgileGadgetReponseData;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ProviderBasedOnSprints extends AgileIssuesProvider {

    private static final Logger log = LoggerFactory.getLogger(ProviderBasedOnSprints.class);

    /**
     * A getBoardProjects request is made for every sprint that has an originBoardId, so two
     * sprints on the same board mean two requests. Their results are concatenated, for example [P]
     * and [P] give [P, P]. The result holds copies of the sprints; the input maps are left
     * unchanged.
     */
    List<Map> populateWithProjects(List<Map> sprints) {

        // projects are looked up per origin board; projects of repeated boards are merged
        Map<Object, List> projectsByBoardId = sprints.stream()
                .map(sprint -> sprint.get("originBoardId"))
                .filter(Objects::nonNull)
                .map(boardId -> {
                    // originBoardId has to be numeric, because it is cast to Number before the
                    // request.
                    ResponseEntity<List> response = jiraConnector.getBoardProjects(((Number)boardId).longValue());
                    ResponseChecker.checkStatus(response);
                    return new Object[]{boardId, response.getBody()};

                })
                .collect(Collectors.toMap(objects -> objects[0], objects -> (List)objects[1], (existing, replacement) -> {

                    List newList = new LinkedList<>();
                    newList.addAll(existing);
                    newList.addAll(replacement);
                    return newList;
                }));

        return sprints.stream()
                .map(sprint -> {

                    Map newSprint = new HashMap<>(sprint);
                    // A sprint without an originBoardId, or whose board id is missing from the
                    // map, gets null for "projects".
                    newSprint.put("projects", projectsByBoardId.get(sprint.get("originBoardId")));
                    return newSprint;
                })
                .collect(Collectors.toList());
    }

    private List<Map> getSprints(AgileGadgetConfig config) {

        // One getSprint request per configured sprint definition, keeping the config order.
        List<Map> sprints = config.getSprints()
                .stream()
                .map(sprintDef -> jiraConnector.getSprint(sprintDef.getValue()))
                .collect(Collectors.toList());

        // populating with projects needs a request per board; if it fails we just return the initial list of sprints
        try {
            // The sprints are only replaced when every project request succeeds; otherwise the
            // unpopulated list is kept.
            sprints = populateWithProjects(sprints);
        }
        catch (BadRequestToSourceException e){

        }

        return sprints;
    }

    @Override
    public AgileGadgetReponseData getAgileData(AgileGadgetConfig config, List<String> extraParams) {

        List<Map> sprints = getSprints(config);

        // A null filterId means the issues are limited only by these sprints, with no board
        // filter.
        List issues = getAgileData(config, extraParams, sprints, null);

        return new AgileGadgetReponseData(JiraDataUtils.removeDuplicate(sprints), JiraDataUtils.removeDuplicate(issues));
    }

    @Override
    public JQLAndSprints getJQLAndSprintsData(AgileGadgetConfig config, List<String> extraParams) {

        List<Map> sprints = getSprints(config);

        String sprintClause = !extraParams.isEmpty() ? extraParams.get(0) : "Sprint";

        // No sprints gives a null JQL instead of making a generateJQL call.
        String jql = sprints.isEmpty() ? null : jiraSprintUtils.generateJQL(sprints, sprintClause, null);

        return new JQLAndSprints(JiraDataUtils.removeDuplicate(sprints), jql);
    }
}
