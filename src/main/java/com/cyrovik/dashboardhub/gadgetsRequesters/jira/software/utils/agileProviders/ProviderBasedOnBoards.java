package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.AgileGadgetReponseData;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDateUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.TimePeriodOption;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.TimePeriodUtil;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.ConfigWithGenericFilter;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ProviderBasedOnBoards extends AgileIssuesProvider {

    private static final Logger log = LoggerFactory.getLogger(ProviderBasedOnBoards.class);

    /**
     * Sprints without a date sort as Long.MAX_VALUE, that is, last, so they are the first ones
     * kept by getSprintsByNElements.
     */
    private Long getDateValue(Map sprint) {

        String date = (String) sprint.get(filterDateField);
        return date == null ? Long.MAX_VALUE : JiraDateUtils.getMillisFrom(date);
    }

    /**
     * Sorts by date ascending and keeps the last n. With 5 sprints and n=3, 2 are skipped and the
     * 3 latest remain. If n is larger than the list size, all are kept. If n is 0, the result is
     * empty.
     */
    protected List<Map> getSprintsByNElements(int lastNElements, List<Map> allSprints) {

        return allSprints.stream()
                .sorted((s1, s2) -> getDateValue(s1).compareTo(getDateValue(s2)))
                .skip(Math.max(0, allSprints.size() - lastNElements)).collect(Collectors.toList());
    }

    /**
     * Sprints without a value in filterDateField are dropped rather than matched.
     */
    protected List<Map> getSprintsByTimePeriod(int timePeriod, List<Map> allSprints) {

        return allSprints.stream()
                .filter(sprint -> {

                    Object rawDate = sprint.get(filterDateField);
                    return rawDate != null && TimePeriodUtil.matchOptionTimePeriod(TimePeriodOption.getById(timePeriod), (String)rawDate);
                })
                .collect(Collectors.toList());
    }

    protected List<Map> filterSprints(ConfigWithGenericFilter config, List<Map> allSprints) {

        // The state filter runs first, so the count or period applies only to sprints in accepted
        // states.
        List<Map> tmpSprints = jiraSprintUtils.filterSprintsByState(allSprints, config.getSprintFilter());

        return config.getByTime()
                ? getSprintsByTimePeriod(config.getTimePeriod(), tmpSprints)
                : getSprintsByNElements(config.getnElements(), tmpSprints);
    }

    /**
     * This action will generate the list of boards, sprints and filters that we want to use to calculate the data of the gadget.
     * Can happen that any of the boards fail while retrieving the info, in that case we will just remove that board from the request and log it.
     * If the config is of @ConfigWithGenericFilter, then the sprints will be filtered using the provided filter.
     *
     * @param config
     * @return List<BoardsAndSprints>
     */
    private List<BoardsAndSprints> getBoardsAndSprints(AgileGadgetConfig config) {

        // Boards are fetched in parallel. A failing board becomes null and is filtered out, so one
        // bad board does not fail the whole gadget.
        List<BoardsAndSprints> boardsAndSprints = config.getAllBoards()
                .parallelStream()
                .map(boardId -> {
                    try {
                        ResponseEntity<String> response = jiraConnector.getBoardConfiguration(boardId);
                        Map boardConfig = ResponseChecker.checkStatusAndParse(response, Map.class);

                        List<Map> allSprints = jiraSprintUtils.getSprintsWithProjects(jiraConnector, boardId, Collections.emptyMap());

                        List<Map> filteredSprints = !(config instanceof ConfigWithGenericFilter)
                                ? allSprints
                                : filterSprints((ConfigWithGenericFilter) config, allSprints);

                        return new BoardsAndSprints(boardConfig, filteredSprints);
                    }
                    // any error while getting the board or its sprints: log the issue and remove the board from the request
                    catch (Exception e) {
                        log.error("Problem getting the data of the boardId: " + boardId, e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        return boardsAndSprints;
    }

    private List<Map> getSprints(List<BoardsAndSprints> boardsAndSprints) {

        return boardsAndSprints
                .stream()
                .map(BoardsAndSprints::getSprints)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    @Override
    public AgileGadgetReponseData getAgileData(AgileGadgetConfig config, List<String> extraParams) {

        List<BoardsAndSprints> boardsAndSprints = getBoardsAndSprints(config);

        List<Map> sprints = getSprints(boardsAndSprints);

        // Issues are fetched per board with that board's own filter. A board map without "filter"
        // throws here, and unlike the fetch step this is not caught. Issues are deduplicated
        // because several boards can return the same issue.
        List<Map> issues = boardsAndSprints.stream()
                .map(boardSprints -> {

                    // get the filter of each board to filter the issues that need to be brought
                    String filterId = (String) ((Map)boardSprints.getBoard().get("filter")).get("id");

                    return getAgileData(config, extraParams, boardSprints.getSprints(), filterId);
                })
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());

        AgileGadgetReponseData response = new AgileGadgetReponseData(JiraDataUtils.removeDuplicate(sprints), JiraDataUtils.removeDuplicate(issues));

        // Uses the same default as the sprint field key in getAgileData, so the response names the
        // field the issues were requested with.
        response.setSprintField(extraParams.size() > 1 ? extraParams.get(1) : "sprint");

        return response;
    }

    @Override
    public JQLAndSprints getJQLAndSprintsData(AgileGadgetConfig config, List<String> extraParams) {

        List<BoardsAndSprints> boardsAndSprints = getBoardsAndSprints(config);

        // The merged sprint list can repeat a sprint that came from more than one board.
        List<Map> sprints = JiraDataUtils.removeDuplicate(getSprints(boardsAndSprints));

        String sprintClause = !extraParams.isEmpty() ? extraParams.get(0) : "Sprint";

        // The per-board JQL strings are joined with " OR ", so two boards give "(jqlA) OR (jqlB)".
        // Boards without sprints are left out, as in getAgileData. No boards give an empty string.
        String jql = boardsAndSprints.stream()
                .filter(boardSprints -> !boardSprints.getSprints().isEmpty())
                .map(boardSprints -> {

                    String filterId = (String) ((Map)boardSprints.getBoard().get("filter")).get("id");
                    return "(" + jiraSprintUtils.generateJQL(boardSprints.getSprints(), sprintClause, filterId) + ")";
                })
                .collect(Collectors.joining(" OR "));

        return new JQLAndSprints(sprints, jql);
    }
}
