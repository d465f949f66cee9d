package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders.AgileIssuesProvider;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders.JQLAndSprints;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * This is the class that does the job of calculating the data related to the SprintBlockers gadget.
 */
public class SprintBlockers extends JiraBaseGadgetRequester {
    /**
     * Logger for this gadget; the retry path in getBlockerIssues uses it to warn when flagged
     * impediments cannot be queried.
     */
    private static final Logger log = LoggerFactory.getLogger(SprintBlockers.class);

    /**
     * "*all" requests every issue field, because the epic field and flag field are looked up by
     * ids only known at run time.
     */
    static final List<String> FIELDS = Arrays.asList("*all");

    /**
     * Only board- and sprint-based reporting is accepted. The list is unmodifiable because it is
     * returned to callers as is.
     */
    static final List<String> COMPATIBLE_REPORTING_TYPE = Collections.unmodifiableList(
            Arrays.asList(
                    "boards",
                    "sprints"
            )
    );

    @Override
    protected List<String> getCompatibleReportingTypes() {
        return COMPATIBLE_REPORTING_TYPE;
    }

    /**
     * This method returns a {@code AgileIssuesProvider} according to the type of reporting specified in the config.
     * @param config {@link AgileGadgetConfig} configuration holding the reporting entity type.
     * @return The {@link AgileIssuesProvider} for the reporting entity type of the 'config' param.
     */
    AgileIssuesProvider getProvider(AgileGadgetConfig config) {
        return this.getAgileIssuesProvider(config.getReportingEntityType());
    }

    /**
     * True only when the body is a JQLResponse whose error messages mention "Flagged". A null
     * body, another body type or any cast failure gives false, so the caller rethrows the original
     * error.
     */
    private boolean isPermissionFlaggedError(ResponseEntity response) {
        try {
            JQLResponse errorBody = (JQLResponse)response.getBody();
            return errorBody.getErrorMessages() != null &&
                errorBody.getErrorMessages()
                    .stream()
                    .anyMatch(msg -> msg.indexOf("Flagged") != -1);
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Unresolved issues from the partial JQL that take part in a "blocks" link, plus issues
     * flagged as impediments when that query is allowed. A failure mentioning "Flagged" leads to
     * one retry without that condition. Any other bad request, or a failure of the retry,
     * propagates.
     */
    private List getBlockerIssues(String partialJQL, String sprintClause) {
        String baseJQL = "(%s) AND resolution IS EMPTY AND (issueLinkType in (\"blocks\") %s)";

        try {
            String jql = String.format(baseJQL, partialJQL, "OR Flagged = Impediment", sprintClause);
            return this.jiraConnector
                .execJQL(jql, FIELDS, null, null, null, "")
                .getIssues();
        } catch(BadRequestToSourceException bre) {
            if (this.isPermissionFlaggedError(bre.getResponseEntity())) {
                // Retry without the 'Flagged' clause
                log.warn("SprintBlockers cannot get issues with impediments. Returned error: " + bre.getResponseEntity().getBody());
                // Passing "" as the second format argument drops the flagged-impediment condition,
                // leaving only linked blockers.
                String jql = String.format(baseJQL, partialJQL, "", sprintClause);
                return this.jiraConnector
                    .execJQL(jql, FIELDS, null, null, null, "")
                    .getIssues();
            }
            // This is NOT a permission issue
            throw bre;
        }
    }

    /**
     * Uses flagField when that field holds a non-empty list. Otherwise it scans every list field
     * whose first element is a map, so a flag is still found when the flag field id is empty or
     * wrong. Matching is on the exact, case-sensitive value "Impediment".
     */
    boolean findAnyImpediment(Map<String, ?> issue, String flagField) {
        Map<String, Object> fields = (Map<String, Object>)issue.get("fields");
        List<Map> flagFieldValue = (List<Map>)fields.get(flagField);
        if (flagFieldValue == null || flagFieldValue.isEmpty()) {
            return fields.entrySet().stream()
                    .filter(entry -> entry.getValue() instanceof List)
                .map(entry -> (List<Map>)entry.getValue())
                    .filter(value -> !value.isEmpty() && value.get(0) instanceof Map)
                    .flatMap(value -> value.stream())
                    .anyMatch(element -> "Impediment".equals(((Map) element).get("value")));
        }
        return flagFieldValue.stream().anyMatch(field -> "Impediment".equals(field.get("value")));
    }

    /**
     * Each issue yields at most one entry: a map holding only "key" when the epic field is set,
     * otherwise its parent when the parent's issue type is named "Epic". Issues with neither are
     * dropped. Duplicates are kept, so two blockers in one epic give two entries.
     */
    List<Map> collectEpics(List<Map<String, ?>> issues, String epicFieldsId) {
        return issues.stream().map(issue -> {
            Object epicKey = ((Map)issue.get("fields")).get(epicFieldsId);

            if (epicKey != null) {
                Map epic = new HashMap<>();
                epic.put("key", epicKey);
                return epic;
            } else if (((Map)issue.get("fields")).containsKey("parent")) {
                Map parent = (Map)((Map)issue.get("fields")).get("parent");
                Map parentIssueType = (Map)parent.get("issuetype");
                if (parentIssueType != null && "Epic".equals(parentIssueType.get("name"))) {
                    return parent;
                }
            }

            return null;
        }).filter(Objects::nonNull)
        .collect(Collectors.toList());
    }

    /**
     * Keys are joined with commas, e.g. keys A-1 and B-2 give "key IN (A-1,B-2)". An empty list
     * returns early, before building "key IN ()".
     */
    private List getIssuesData(List<Map> epicsDef, String issueColor) {
        if (epicsDef.isEmpty())
            return Collections.emptyList();

        String keys = epicsDef.stream().map(epicDef -> epicDef.get("key").toString()).collect(Collectors.joining(","));

        String jql = String.format("key IN (%s)", keys);
        List<String> fields = new LinkedList<>();
        fields.add("*all");
        if (issueColor != null) {
            fields.add(issueColor);
        }

        return this.jiraConnector
            .execJQL(jql, fields, null, null, null, "")
            .getIssues();
    }

    /**
     * It returns a map with the blocking issues of the sprint ('issues'), their epics ('epics'), the first sprint
     * found ('sprint') and all the sprints found ('allActiveSprints'), or an empty map if there are no sprints.
     * @param gadget {@link GadgetModel} whose config is a valid {@link SprintBlockersConfig}.
     * @param extraParams The epic field id, the issue color field and the sprint clause, in this order.
     * @return Map with the data generated.
     */
    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        SprintBlockersConfig config = GadgetRequesterUtils.getConfig(gadget, SprintBlockersConfig.class);
        // A missing reporting type defaults to boards, which also triggers the board restrictions
        // below.
        if (config.getReportingEntityType() == null) {
            config.setReportingEntityType("boards");
        }
        // In case  it is using boards, the gadget is not expecting other sprints than certain 'active' sprints.
        boolean usesBoards = "boards".equals(config.getReportingEntityType());
        if (usesBoards) {
            config.setnElements(1);
            config.setSprintFilter(Arrays.asList("active"));
        }

        // Sprints and boards together may number at most one, e.g. one board plus one sprint gives
        // 2 and is rejected.
        int nElements = config.getSprints().size() + config.getAllBoards().size();
        if (nElements > 1) {
            throw new GadgetBadConfigException("Bad configuration: too many sprints or boards: " + gadget.getName());
        }

        // Missing extra params fall back to "" for the epic field and the issue color, and to
        // "sprint" for the sprint clause.
        String epicFieldsId = !extraParams.isEmpty() ? extraParams.get(0) : "";
        String issueColor = extraParams.size() > 1 ? extraParams.get(1) : "";
        String sprintClause = extraParams.size() > 2 ? extraParams.get(2) : "sprint";
        AgileIssuesProvider provider = this.getProvider(config);

        JQLAndSprints jqlAndSprints = provider.getJQLAndSprintsData(config, Arrays.asList(sprintClause));

        List<Map> sprints = jqlAndSprints.getSprints();
        String partialJQL = jqlAndSprints.getJql();

        // With no sprint found the result is an empty map, not a map of empty lists.
        if (sprints.isEmpty()) {
            return Collections.emptyMap();
        }

        // Only the first sprint is reported as 'sprint'; the whole list goes under
        // 'allActiveSprints'.
        Map activeSprint = sprints.get(0);
        List allBlockers = this.getBlockerIssues(partialJQL, sprintClause);
        List<Map> epicsDef = this.collectEpics(allBlockers, epicFieldsId);
        List epics = epicsDef.isEmpty() ? Collections.emptyList() : this.getIssuesData(epicsDef, issueColor);

        Map<String, Object> response = new HashMap<>();
        response.put("issues", allBlockers);
        response.put("epics", epics);
        response.put("sprint", activeSprint);
        response.put("allActiveSprints", sprints);
        return response;
    }
}
