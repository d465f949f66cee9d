/*
 * Collects the data for a service-desk SLA gadget by finding the service-desk projects, building
 * one project JQL clause and one SLA-field clause, and running three searches from a shared start
 * date. getData drives the flow: the result of getProjects feeds getProjectJQL, and the fields
 * from getMatchingFields feed both the completed() sub-query and the field lists each search
 * requests. The three issue lists and the project list go into one map. The project list is
 * trimmed to projects that have issues when a context filter is active.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.JSMDataUtil2;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.SLAAccomplishmentConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.JiraBaseGadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.ContextUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class SLAByProject extends JiraBaseGadgetRequester {

    private static final Logger log = LoggerFactory.getLogger(SLAByProject.class);

    /**
     * Field ids added to the SLA field keys for the created and updated searches; the resolved
     * search asks only for the shorter DEFAULT_RESOLVED_FIELDS.
     */
    private static final List<String> CREATED_FIELDS = Arrays.asList("project", "resolution", "issuetype", "status");
    private static final List<String> DEFAULT_RESOLVED_FIELDS = Arrays.asList("project", "status");


    /**
     * Only the first configured SLA field is used, and every instance field sharing its name is
     * returned; an empty slaField list makes get(0) throw, which getData wraps in a
     * RuntimeException.
     */
    protected List<Field> getMatchingFields(SLAAccomplishmentConfig config, List<Field> fields) throws Exception {
        String fieldId = config.getSlaField().get(0);
        return JiraDataUtils.getFieldsWithSameName(fieldId, fields);
    }

    /**
     * Quotes each project's "key" and joins them, so keys SD and HR give "project IN ('SD',
     * 'HR')"; getData only calls this when the list is non-empty, because an empty list would give
     * "project IN ()".
     */
    String getProjectJQL(List<Map> projects) {
        return String.format("project IN (%s)", projects.stream()
                .map(aProject -> String.format("'%s'", aProject.get("key")))
                .collect(Collectors.joining(", ")));
    }

    protected List<Map> getProjects(SLAAccomplishmentConfig config) {
        // Requests browsable service-desk projects; "keys" is sent only when the config names
        // some, so an empty key list asks for every matching project.
        Map params = new HashMap();
        params.put("typeKey", "service_desk");
        params.put("action", "browse");
        List<String> prjKeys = config.getProjects();
        if(!prjKeys.isEmpty()) {
            params.put("keys", prjKeys);
        }
        ResponseEntity<List> response = jiraConnector.getProjects(params);

        // Any 4xx or 5xx status becomes a BadRequestToSourceException, which getData rethrows
        // without wrapping.
        if (response.getStatusCode().value() >= HttpStatus.BAD_REQUEST.value()) {
            throw new BadRequestToSourceException(response);
        }

        List<Map> allProjects = response.getBody();
        // Keeps only entries whose projectTypeKey is service_desk before they reach the JQL.
        List<Map> projects = allProjects.stream()//filter service desk projects
                .filter(aProject -> "service_desk".equals(aProject.get("projectTypeKey")))
                .collect(Collectors.toList());
        return projects;
    }

    protected List getNewIssues(String dateFrom, String projectsJql, List<Field> matchingFields, List<Field> instanceFields) {
        // New issues are limited by creation date and project only, not by the SLA-field clause,
        // so every ticket created in range is counted.
        String createdJql = String.format("created >= '%s' AND %s", dateFrom, projectsJql);
        List<String> fields = JSMDataUtil2.getKeysOrIds(matchingFields);
        return execJQLwithFilterFields(createdJql, ListUtils.union(fields, CREATED_FIELDS), instanceFields, null, null, null, null).getIssues();
    }

    protected List getIssues(String dateFrom, String projectAndFieldsJQL, List<Field> matchingFields, List<Field> instanceFields) {
        // Passing true selects the plain "resolutiondate >= 'date'" form, which is then ANDed with
        // the project and field clause.
        String resolutionQuery = JSMDataUtil2.getResolutionQuery(dateFrom, true);
        String resolvedJql = String.format("%s AND %s", resolutionQuery, projectAndFieldsJQL);
        List<String> fields = JSMDataUtil2.getKeysOrIds(matchingFields);
        return execJQLwithFilterFields(resolvedJql, ListUtils.union(fields, DEFAULT_RESOLVED_FIELDS), instanceFields, null, null, null, null).getIssues();
    }

    protected List getSlaIssues(String dateFrom, String projectsAndFieldsJql, List<Field> matchingFields, List<Field> instanceFields) {
        // Same project and SLA-field clause as the resolved search, but filtered on the updated
        // date.
        String updatedJql = String.format("updated >= '%s' AND %s", dateFrom, projectsAndFieldsJql);
        List<String> fields = JSMDataUtil2.getKeysOrIds(matchingFields);
        return execJQLwithFilterFields(updatedJql, ListUtils.union(fields, CREATED_FIELDS), instanceFields, null, null, null, null).getIssues();
    }

    protected List<Map> getProjectsFilteredByContext(List<Map> projects, List newIssues, List issues, List slaIssues) {
        // With a context filter, a project is dropped unless one of the three issue lists has an
        // issue for it; without one the list is returned as is.
        if(ContextUtils.hasContextFilterJql(context)) {
            return ContextUtils.removeEmptyProjects(projects, ListUtils.union(ListUtils.union(newIssues, issues), slaIssues));
        }

        return projects;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        SLAAccomplishmentConfig config = GadgetRequesterUtils.getConfig(gadget, SLAAccomplishmentConfig.class);
        try {
            List<Field> fields = getFields();
            // Empty defaults make the result map hold all three keys even when no project matches
            // and no search runs.
            List newIssues = Collections.emptyList();
            List issues = Collections.emptyList();
            List slaIssues = Collections.emptyList();

            List<Map> projects = getProjects(config);
            //short circuit if no project.
            if(!projects.isEmpty()) {

                String projectJql = getProjectJQL(projects);
                List<Field> matchingFields = getMatchingFields(config, fields);
                //generate parts for jql query
                String dateFrom = JSMDataUtil2.getDateAsString(config.getTimeRange());
                String matchingFieldsSubQuery = JSMDataUtil2.getMatchingFieldsSubQuery(matchingFields);
                // The parentheses keep the OR-joined field terms under the project condition, for
                // example "project IN ('SD') AND ('Time to resolution' = completed() OR 'Time to
                // first response' = completed())".
                String projectAndFieldsJQL = String.format("%s AND (%s)", projectJql, matchingFieldsSubQuery);

                //make queries
                newIssues = getNewIssues(dateFrom, projectJql, matchingFields, fields);
                issues = getIssues(dateFrom, projectAndFieldsJQL, matchingFields, fields);
                slaIssues = getSlaIssues(dateFrom, projectAndFieldsJQL, matchingFields, fields);
            }

            Map data = new HashMap();
            data.put("newIssues", newIssues);
            data.put("issues", issues);
            data.put("slaIssues", slaIssues);
            data.put("projects", getProjectsFilteredByContext(projects, newIssues, issues, slaIssues));

            return data;
        } catch (BadRequestToSourceException badRequestException) {
            // Rethrown as is so the generic catch below does not wrap it.
            throw badRequestException;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }
}
