/*
 * Gathers sprints and issues for a resolved-issues view: getData picks the target sprint, either
 * the active sprint of the first configured board or the first configured sprint, adds the closed
 * sprint that finished last before it started, and turns the list into JQL through the injected
 * sprint utilities. The JQL runs with changelog expansion and a field list built from defaults, an
 * optional sprint field and metric fields, and the result pairs the sprints with the issues.
 * Bad-request errors pass up unchanged while other failures are wrapped in RuntimeException.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.AgileGadgetReponseData;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDateUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraSprintDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraSprintDataUtilsSrv;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders.JQLAndSprints;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.SprintDef;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class SprintResolvedIssues extends JiraBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(SprintResolvedIssues.class);

    final static List<String> DEFAULT_FIELDS = Arrays.asList("status");

    final static List<String> EXPAND = Arrays.asList("changelog");

    private static final String SPRINT_STATES[] = new String[] { "active", "closed" };

    /**
     * Supplies JQL generation and sprint-field fixing; both sprint branches and getData call it,
     * so it must be injected before use.
     */
    @Inject
    protected JiraSprintDataUtilsSrv jiraSprintUtils;

    /**
     * Returns the closed sprint with the latest completion date before the start of the target sprint,
     * or null if there is none.
     */
    Map getPreviousSprint(Map targetSprint, List<Map> sprints) {
        // Only closed sprints that completed strictly before this start count, so one finishing at
        // the exact start instant is skipped. Example: start on day 30 and closed sprints
        // completed on days 10, 20 and 35 give the day-20 sprint.
        long targetStartDateMillis = JiraDateUtils.getMillisFrom((String)targetSprint.get("startDate"));

        // MIN_VALUE lets the first qualifying sprint win; the strict greater-than keeps the
        // earlier one when completion times are equal.
        long previousMillis = Long.MIN_VALUE;
        Map previousSprint = null;

        for (Map aSprint : sprints) {
            if ("closed".equals(aSprint.get("state"))) {
                long completedDateMillis = JiraDateUtils.getMillisFrom((String)aSprint.get("completeDate"));
                if (completedDateMillis < targetStartDateMillis && completedDateMillis > previousMillis) {
                    previousMillis = completedDateMillis;
                    previousSprint = aSprint;
                }
            }
        }
        return previousSprint;
    }

    private List<Map> getBoardSprints(Long boardId) {
        Map params = new HashMap<>();
        // Asks only for active and closed sprints, so future sprints never reach the
        // previous-sprint search.
        params.put("state", String.join(",", SPRINT_STATES));

        ResponseEntity<List> response = this.jiraConnector.getBoardsSprints(boardId, params, null);
        ResponseChecker.checkStatus(response);
        return response.getBody();
    }

    JQLAndSprints getJQLAndSprintsData_boards(AgileGadgetConfig config, String sprintClause) throws Exception {
        // Only the first board is used; an empty board list throws here and getJQLAndSprints wraps
        // it as a RuntimeException.
        Long boardId = config.getAllBoards().get(0);
        ResponseEntity<String> response = this.jiraConnector.getBoardConfiguration(boardId);
        Map boardConfig = ResponseChecker.checkStatusAndParse(response, Map.class);
        List<Map> allSprints = this.getBoardSprints(boardId);

        Map activeSprint = JiraSprintDataUtils.getActiveSprint(allSprints);
        // Without an active sprint there is nothing to report; the null reaches getData, which
        // returns an empty response.
        if (activeSprint == null) {
            return null;
        }

        List<Map> sprints = new LinkedList<>();
        sprints.add(activeSprint);
        Map previousSprint = this.getPreviousSprint(activeSprint, allSprints);
        if (previousSprint != null) {
            // Inserting at index 0 keeps the list in time order: previous sprint first, then the
            // active one.
            sprints.add(0, previousSprint);
        }
        // The board's filter id is handed to JQL generation; the sprints branch has no board
        // configuration and passes null instead.
        String filterId = ((Map) boardConfig.get("filter")).get("id").toString();

        String jql = this.jiraSprintUtils.generateJQL(sprints, sprintClause, filterId);
        return new JQLAndSprints(sprints, jql);
    }

    JQLAndSprints getJQLAndSprintsData_sprints(AgileGadgetConfig config, String sprintClause) {
        List<Map> sprints = new LinkedList<>();

        SprintDef sprintDef = config.getSprints().get(0);
        Map targetSprint = this.jiraConnector.getSprint(sprintDef.getValue());

        sprints.add(targetSprint);

        // Only sprints naming an origin board can look up a predecessor; a failure there is logged
        // and the target sprint is reported alone.
        if (targetSprint.containsKey("originBoardId")) {
            try {
                // Casting to Number accepts the JSON id whether it arrives as Integer or Long.
                List<Map> allSprints = this.getBoardSprints(((Number)targetSprint.get("originBoardId")).longValue());
                Map previousSprint = this.getPreviousSprint(targetSprint, allSprints);
                if (previousSprint != null) {
                    sprints.add(0, previousSprint);
                }
            } catch (Exception e) {
                log.error(String.format("It is not possible to get the previous sprint: %s (%s)", e.getClass(), e.getMessage()));
            }
        }

        // The variable is reassigned to the list returned with project data, and that list is what
        // the JQL and the result use.
        sprints = JiraSprintDataUtils.getSprintsWithProjects(this.jiraConnector, sprints);
        String jql = this.jiraSprintUtils.generateJQL(sprints, sprintClause, null);
        return new JQLAndSprints(sprints, jql);
    }

    private JQLAndSprints getJQLAndSprints(AgileGadgetConfig config, List<String> extraParams) {
        // The first extra param names the sprint clause for the JQL; it defaults to "Sprint" when
        // none are given.
        String sprintClause = extraParams.isEmpty() ? "Sprint" : extraParams.get(0);
        JQLAndSprints jqlAndSprints = null;

        try {
            String reportingType = config.getReportingEntityType();
            // A missing reporting type is treated as boards.
            if (reportingType == null || "boards".equals(reportingType)) {
                // Case that the user set the gadget to use boards:
                jqlAndSprints = this.getJQLAndSprintsData_boards(config, sprintClause);
            } else if ("sprints".equals(reportingType)) {
                // Case that the user set the gadget to use specific sprint(s):
                jqlAndSprints = this.getJQLAndSprintsData_sprints(config, sprintClause);
            } else {
                throw new GadgetBadConfigException("Wrong reporting type: " + reportingType);
            }
        } catch (GadgetBadConfigException | BadRequestToSourceException ex) {
            // These exceptions are handled by the upper layer
            throw ex;
        } catch (Exception e) {
            // Other failures are wrapped with the original exception kept as the cause.
            throw new RuntimeException("Problems getting info related to the sprints", e);
        }

        return jqlAndSprints;
    }

    private List<String> getFields(AgileGadgetConfig config, List<String> extraParams) {
        // Copying matters: DEFAULT_FIELDS comes from Arrays.asList, which is fixed-size, so adding
        // to it directly would throw UnsupportedOperationException. Example: extra params [clause,
        // f] with no metric give [status, f].
        List<String> fields = new ArrayList(DEFAULT_FIELDS);
        if (extraParams.size() > 1) {
            fields.add(extraParams.get(1));
        }
        if (config.getMetric() != null) {
            fields.addAll(JiraSprintDataUtils.extractFieldsNamesFromMetric(config.getMetric()));
        }
        return fields;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        AgileGadgetConfig config = GadgetRequesterUtils.getConfig(gadget, AgileGadgetConfig.class);

        try {
            // Instance fields are loaded before the search and handed to execJQLwithFilterFields
            // along with the requested fields.
            List<Field> instanceFields = this.getFields();
            JQLAndSprints jqlAndSprints = this.getJQLAndSprints(config, extraParams);
            if (jqlAndSprints == null) {
                // No active board sprint: an empty response is returned rather than an error.
                return new AgileGadgetReponseData();
            }
            List<Map> sprints = jqlAndSprints.getSprints();

            List<String> fields = this.getFields(config, extraParams);
            List issues =
                    this.execJQLwithFilterFields(jqlAndSprints.getJql(), fields, instanceFields, EXPAND, null, null, null).getIssues();
            // The sprint field is only fixed when a second extra param names it, as in getFields.
            if (extraParams.size() > 1) {
                // fixSprintField gets the issues, the chosen sprints and the same field name that
                // getFields added to the request.
                this.jiraSprintUtils.fixSprintField(issues, sprints, extraParams.get(1));
            }
            return new AgileGadgetReponseData(sprints, issues);
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }
}
