/*
 * Builds timeline data for Projectrak projects. getData runs the PQL query for each project's key,
 * name and the configured start and end date fields, then asks Jira for the project's issue counts
 * in the "new", "indeterminate" and "done" status categories. It attaches them to each project as
 * "issuesReport". init must run first: it sets the Projectrak connector and takes the Jira
 * connector from it. Each project costs three Jira requests; errors are handled as in the other
 * requesters.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.projectrak;

import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ProjectsTimeline  extends ProjectrakGadgetRequesterBase {

    private static final Logger log = LoggerFactory.getLogger(ProjectsTimeline.class);
    /**
     * Looked up by name through getFieldsIds; the date fields are added by id.
     */
    private static final List<String> TARGET_FIELDS = Arrays.asList("key", "name");
    private static final List<String> STATUS_CATEGORIES = Arrays.asList("new", "indeterminate", "done");
    /**
     * For project "ABC" and category "done" this gives: project = "ABC" and statusCategory =
     * "done".
     */
    static final String JQL_FORMAT = "project = \"%s\" and statusCategory = \"%s\"";

    /**
     * One static mapper used by every instance to parse Jira responses; the base class's injected
     * mapper is private and not reachable here.
     */
    private static DHObjectMapper mapper = new DHObjectMapperImpl();
    JiraConnector jiraConnector;

    @Override
    public void init(DatasourceModel ds, Map context) {
        super.init(ds, context);
        // Must follow super.init, which sets connector.
        this.jiraConnector = connector.getJiraConnector();
    }


    /**
     * Name-matched ids come first, then the start and end date ids from the config, appended as
     * given, even when null.
     */
    List<Integer> getFieldIds(ProjectsTimelineConfig config) {
        List<Integer> ids = getFieldsIds(TARGET_FIELDS);
        ids.add(config.getStartDateField());
        ids.add(config.getEndDateField());
        return ids;
    }

    List<Map> getProjects(ProjectsTimelineConfig config) {
        List<Integer> fieldIds = getFieldIds(config);
        return connector.execPQL(config.getPQL(), fieldIds, true);
    }

    /**
     * Returns the number of issues in one project and status category. Asking for zero results
     * makes the search return only its "total" count, not issues. checkStatus runs before parsing
     * so a failed status is reported instead of a parse error.
     */
    Integer getIssuesCounter(String projectKey, String statusCategory) {
        String jql = String.format(JQL_FORMAT, projectKey, statusCategory);
        Map<String, Object> extraOpts = new HashMap();
        extraOpts.put("maxResults", 0);
        ResponseEntity<String> res = jiraConnector.jqlProxy(jql,
                null, null, null, extraOpts, null);
        checkStatus(res);
        try {
            Map<String, Object> data = mapper.readValue(res.getBody(), Map.class);
            return (Integer) data.get("total");
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Changes each row's nested "project" map in place and returns the same list. Projects are
     * handled one after another, but the three category counts for one project are fetched in
     * parallel. The report is therefore a ConcurrentHashMap.
     */
    List<Map> populateWithIssuesReport(List<Map> projects) {
        projects.stream().forEach(project -> {
            // Each row is expected to nest the project map, with its "key", under "project".
            Map actualProject = (Map) project.get("project");
            String key = (String) actualProject.get("key");
            Map<String, Integer> report = new ConcurrentHashMap<>();
            STATUS_CATEGORIES.parallelStream().forEach(statusCategory -> {
                Integer issuesCounter = getIssuesCounter(key, statusCategory);
                report.put(statusCategory, issuesCounter);
            });
            actualProject.put("issuesReport", report);
        });
        return projects;
    }


    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        ProjectsTimelineConfig config = GadgetRequesterUtils.getConfig(gadget, ProjectsTimelineConfig.class);

        try {
            List<Map> projects = getProjects(config);
            List<Map> finalProjects = populateWithIssuesReport(projects);
            Map response = new HashMap();
            response.put("projects", finalProjects);
            return response;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }


}
