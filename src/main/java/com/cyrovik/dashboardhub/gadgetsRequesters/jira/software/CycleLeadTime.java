/*
 * Fetches issues with their changelogs for a cycle and lead time gadget. getData reads the gadget
 * config and builds JQL from the chosen reporting entity: assignees, epics, projects or custom
 * JQL. It requests the default fields plus that entity's grouping fields, with the changelog
 * expanded, then drops issues of excluded types unless custom JQL is used. Finally it picks the
 * first grouping field that any returned issue fills and returns that field with the issues;
 * configuration errors pass through unwrapped.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CycleLeadTime extends JiraBaseGadgetRequester{

    private static final Logger log = LoggerFactory.getLogger(EpicProgress.class);


    static final String FIELD_ASSIGNEE = "assignee";
    static final String FIELD_PROJECT = "project";
    static final String FIELD_SPRINT = "sprint";
    static final String FIELD_EPIC_LINK = "Epic Link";
    /**
     * Fields requested for every issue; getData appends the grouping fields to a copy on each
     * call.
     */
    static final List<String> DEFAULT_ISSUE_FIELDS = Arrays.asList(new String[]{"status", "id", "created", "issuetype"});
    /**
     * Makes the search expand each issue's changelog.
     */
    static final List<String> EXPAND_VALUE = Arrays.asList(new String[]{"changelog"});
    static final List<String> DEFAULT_EPICS_FIELDS = Arrays.asList(new String[]{"summary"});

    /**
     * Each non-custom case needs a non-empty list and throws GadgetBadConfigException otherwise.
     * Custom JQL is taken as is from the config's filter.
     */
    String getJQL(CycleLeadTimeConfig config, List<String> extraParams){
        String jql;
        switch (config.getReportingEntityType()){
            case assignees:
                List<String> assignees = config.getAssignees();
                if (assignees == null || assignees.isEmpty())
                    throw new GadgetBadConfigException("Assignees can not be empty");
                // Each assignee is quoted separately, so ["ann", "bob"] gives assignee in
                // ('ann','bob').
                jql = String.format("%s in ('%s')",
                        FIELD_ASSIGNEE, assignees.stream().collect(Collectors.joining("','")));
                break;
            case epics:
                List<String> epics = config.getEpics();
                if (epics == null || epics.isEmpty())
                    throw new GadgetBadConfigException("Epics can not be empty");
                // Epic keys are joined without quotes, so ["EP-1", "EP-2"] gives 'Epic Link' in
                // (EP-1,EP-2).
                jql = String.format("'%s' in (%s)", FIELD_EPIC_LINK, epics.stream().collect(Collectors.joining(",")));
                break;
            case projects:
                List<String> projects = config.getProjects();
                if (projects == null || projects.isEmpty())
                    throw new GadgetBadConfigException("Projects can not be empty");
                jql = String.format("%s in (%s)", FIELD_PROJECT, projects.stream().collect(Collectors.joining(",")));
                break;
            case customJQL:
                jql = config.getFilter().getJql();
                break;
            default:
                throw new RuntimeException("ReportingEntityType not supported: " + config.getReportingEntityType());
        }
        return jql;
    }

    /**
     * Returns candidate grouping fields in priority order. Custom JQL yields an empty list, which
     * later makes the effective field an empty string.
     */
    List<String> getAggregationField(CycleLeadTimeConfig config, List<String> extraParams){
        List<String> fieldKeys = new LinkedList<>();
        switch (config.getReportingEntityType()){
            case assignees:
                fieldKeys.add(FIELD_ASSIGNEE);
                break;
            case epics:
                // The first extra parameter, when given, replaces the default epic link name.
                // Parent is kept second as a fallback field.
                String fieldKey = extraParams != null && extraParams.size() > 0 ? extraParams.get(0) : FIELD_EPIC_LINK;
                fieldKeys.add(fieldKey);
                fieldKeys.add("parent");
                break;
            case projects:
                fieldKeys.add(FIELD_PROJECT);
                break;
            case customJQL:
                break;
            default:
                throw new RuntimeException("ReportingEntityType not supported: " + config.getReportingEntityType());
        }
        return fieldKeys;
    }

    /**
     * Builds a JQL suffix that excludes issue types, quoting names that contain a space. For
     * example, ["Bug", "Sub task"] gives " AND issueType not in (Bug,'Sub task')". Returns an
     * empty string for custom JQL or when there are no exclusions.
     */
    String getExcludeIssueTypeJQL(CycleLeadTimeConfig config){
        String jqlExcludedIssueType = "";
        List<String> excludedIssueTypes = config.getExcludedIssueTypes();
        if(!ReportingEntityType.customJQL.equals(config.getReportingEntityType()) &&
                excludedIssueTypes != null && !excludedIssueTypes.isEmpty()){
                jqlExcludedIssueType = String.format(" AND issueType not in (%s)",
                        excludedIssueTypes.stream()
                                .map(type -> type.contains(" ") ? String.format("'%s'", type): type )
                                .collect(Collectors.joining(",")));
        }
        return jqlExcludedIssueType;
    }

    /**
     * Picks the first aggregation field, in list order, that is non-null in at least one issue's
     * fields map. Returns an empty string when none is, including when either list is empty. Every
     * issue must carry a fields map, or the lookup fails.
     */
    String getEffectiveAggField(List<String> aggregationFields, List<Map> issues){
        String aggField = aggregationFields.stream().filter(fieldKey -> {
            Object r = issues.stream().filter(issue -> {
                Map fields = (Map) issue.get("fields");
                return fields.get(fieldKey) != null;
            }).findAny().orElse(null);
            return r != null;
        }).findAny().orElse("");
        return aggField;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {

        CycleLeadTimeConfig config = GadgetRequesterUtils.getConfig(gadget, CycleLeadTimeConfig.class);

        try {
            String jql = getJQL(config, extraParams);

            List<String> excludedIssueTypes = config.getExcludedIssueTypes();

            List<String> aggregationFields = getAggregationField(config, extraParams);

            // Copied into an ArrayList because the Arrays.asList default cannot grow.
            List<String> fields = new ArrayList<>(DEFAULT_ISSUE_FIELDS);
            if (aggregationFields != null) fields.addAll(aggregationFields);

            List<Field> instanceFields = getFields();
            List<Map> _issues = super.execJQLwithFilterFields(jql, fields, instanceFields, EXPAND_VALUE, null, null, null).getIssues();
            // Excluded types are filtered in memory after the search, by matching the issue type's
            // name. Excluding ["Bug"] drops an issue whose issuetype name is Bug. Custom JQL
            // queries keep every issue.
            List<Map> issues = _issues.stream().filter(issue -> {
                if(!ReportingEntityType.customJQL.equals(config.getReportingEntityType()) &&
                        excludedIssueTypes != null && !excludedIssueTypes.isEmpty()) {
                    Map issueType = (Map) ((Map) issue.get("fields")).get("issuetype");
                    return !excludedIssueTypes.contains(issueType.get("name"));
                }
                return true;
            }).collect(Collectors.toList());
            // Computed after filtering, so the chosen field reflects only the issues actually
            // returned.
            String aggField = getEffectiveAggField(aggregationFields, issues);

            Map<String, Object> responseObj = new HashMap<>();
            responseObj.put("aggregationField", aggField);
            responseObj.put("issues", issues);
            return responseObj;

        } catch (GadgetBadConfigException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }


}
