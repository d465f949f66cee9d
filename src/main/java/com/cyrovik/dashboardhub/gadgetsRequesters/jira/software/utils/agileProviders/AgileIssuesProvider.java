/*
 * Base class for agile data providers: it turns a gadget config into sprints and the issues in
 * them. Callers configure an instance through the setters, then call the two abstract methods that
 * subclasses implement. Subclasses fetch sprints in their own way and hand them to the protected
 * getAgileData. That method builds the list of fields to request and delegates the issue search to
 * jiraSprintUtils. The fields list must be set through setStaticConfig first, otherwise no issues
 * are returned.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders;

import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.AgileGadgetReponseData;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraSprintDataUtilsSrv;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.ConfigWithMetric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * This is an abstract class that will group all the common functionalities from all the providers.
 */
public abstract class AgileIssuesProvider {

    /**
     * Set through setJiraConnector, not injected, and passed on to every getSprintIssues call.
     */
    protected JiraConnector jiraConnector;
    @Inject
    protected JiraSprintDataUtilsSrv jiraSprintUtils;
    /**
     * Null until setStaticConfig runs; while null, getAgileData returns an empty list.
     */
    protected List<String> fields;
    /**
     * Key that subclasses read from sprint maps for date filtering; null when the one-argument
     * setStaticConfig is used.
     */
    protected String filterDateField;
    protected List<String> expandValues;

    public void setJiraConnector(JiraConnector jiraConnector) {
        this.jiraConnector = jiraConnector;
    }

    public void setStaticConfig(List<String> fields) {
        setStaticConfig(fields, null);
    }

    public void setStaticConfig(List<String> fields, String filterDateField) {
        this.fields = new ArrayList<>(fields);
        this.filterDateField = filterDateField;
    }

    public void setExpand(List<String> expand) {
        this.expandValues = new ArrayList<>(expand);
    }

    /**
     * extraParams is positional. Index 0 is the sprint JQL clause, index 1 is the sprint field
     * key, and any later entries are extra fields. For example, fields [f1] with extraParams ["C",
     * "k", "x"] requests [f1, k, x] using clause "C". An empty sprint list returns an empty list
     * without making any request.
     */
    protected List<Map> getAgileData(ConfigWithMetric config, List<String> extraParams, List<Map> sprints, String filterId) {

        if (sprints.isEmpty()) {
            return Collections.emptyList();
        }

        if (fields == null) {
            return Collections.emptyList();
        }

        String sprintClause = !extraParams.isEmpty() ? extraParams.get(0) : "Sprint";
        String sprintFieldKey = extraParams.size() > 1 ? extraParams.get(1) : "sprint";

        List<String> extraFields = new LinkedList<>(fields);

        // A null value at index 1 keeps the sprint key out of the requested fields. The default
        // "sprint" is never null.
        if (sprintFieldKey != null) {
            extraFields.add(sprintFieldKey);
        }

        if (extraParams.size() > 2) {

            // Null entries after index 1 are dropped, so [C, k, null, x] only adds x.
            List<String> moreExtraFields = extraParams
                    .stream()
                    .skip(2)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            extraFields.addAll(moreExtraFields);
        }

        // filterId may be null; the sprint-based provider passes null.
        List<Map> issues = jiraSprintUtils.getSprintIssues(jiraConnector, sprints, config.getMetric(), extraFields, sprintClause, sprintFieldKey, filterId);

        return issues;
    }

    public abstract AgileGadgetReponseData getAgileData(AgileGadgetConfig config, List<String> extraParams);

    public abstract JQLAndSprints getJQLAndSprintsData(AgileGadgetConfig config, List<String> extraParams);
}
