/*
 * Adapts the generic ServerConnector to the Jira Cloud REST endpoints (api/3, one api/2 call and
 * agile/1.0) by turning each connector interface method into a request path plus parameters.
 * Simple lookups return the connector's ResponseEntity unchanged. Paged lists (projects and
 * boards) are gathered here by looping on startAt. Heavier operations go to function objects such
 * as ExecJQLCloudFunc or ServiceDeskAndQueues, each built per call around the same connector. The
 * only state is the wrapped connector and the integration properties, and the properties reach
 * only the JQL search.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.configs.JiraIntegrationProperties;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions.ExecJQLCloudFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions.GetAllChangelogEntriesCloudFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions.GetAllFiltersCloudFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions.GetJqlSuggestionsCloud;
import com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions.GetProjectCloud;
import com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions.ValidateJqlFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.GetBoardsSprintsFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ServiceDeskAndQueues;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.jsonBeans.VersionBean;
import com.cyrovik.dashboardhub.connectors.interfaces.CustomReportConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ImageProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class JiraRestCloudConnector implements JiraConnector, ImageProvider, CustomReportConnector {
    private static final Logger log = LoggerFactory.getLogger(JiraRestCloudConnector.class);

    /**
     * Ceiling on the startAt offset for project paging: getProjects requests no page whose offset
     * would be 1000 or more.
     */
    int MAX_PROJECTS = 1000;

    private final ServerConnector connector;
    /**
     * Passed only to ExecJQLCloudFunc; every other call needs just the connector.
     */
    private JiraIntegrationProperties jiraProps;

    public JiraRestCloudConnector(ServerConnector connector,
                                  JiraIntegrationProperties integrationProps) {
        this.connector = connector;
        this.jiraProps = integrationProps;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public boolean isValid() {
        // The result is always true when the method returns. The /myself request is the probe, so
        // a failure can leave this method only as an exception from the request or from
        // ResponseChecker.checkStatus.
        ResponseEntity<String> response = me();
        ResponseChecker.checkStatus(response);
        return true;
    }

    @Override
    public ResponseEntity<List> getProjects(Map<String, Object> params) {
        // Copies the caller's map, or starts empty on null, so the startAt updates below never
        // change the caller's parameters.
        Map<String, Object> mParams = (params == null ? new HashMap<>() : new HashMap<>(params));

        mParams.putIfAbsent("startAt", 0);
        mParams.putIfAbsent("maxResults", 10);

        // maxResults does double duty: it is sent as the page size and also caps the total
        // collected. With the default of 10, the loop stops as soon as 10 projects are held.
        int maxTotalResults = (int)mParams.get("maxResults");
        boolean moreData = true;
        List projects = new LinkedList();

        do {
            ResponseEntity<Map> response = connector.executeRequest("/rest/api/3/project/search", mParams, Map.class);
            if (response.getStatusCode().value() >= 400) {
                // A 4xx or 5xx page discards the projects gathered so far and returns only that
                // status, with no body.
                return new ResponseEntity<>(response.getStatusCode());
            }

            final Map responseData = response.getBody();

            projects.addAll((List)responseData.get("values"));

            // Treated as the last page either when the server says so or when the requested total
            // has been reached.
            Boolean isLast = ((Boolean)responseData.get("isLast") || maxTotalResults <= projects.size());
            // The next offset uses the page size the server reports, not the one requested. For
            // example, startAt 0 with a reported maxResults of 50 gives 50.
            final int next = (Integer)responseData.get("startAt") + (Integer)responseData.get("maxResults");

            // Another page is fetched only if this was not the last one and the next offset stays
            // below MAX_PROJECTS.
            if (isLast != Boolean.TRUE && next < MAX_PROJECTS) {
                mParams.put("startAt", next);
            }
            else {
                moreData = false;
            }
        }
        while (moreData);

        return new ResponseEntity<List>(projects, HttpStatus.OK);
    }

    @Override
    public ResponseEntity<Map> getProject(String projectIdOrKey) {
        return new GetProjectCloud(connector).execute(projectIdOrKey);
    }

    @Override
    public ResponseEntity<Collection<VersionBean>> getProjectVersions(Long projectId, Map<String, Object> params) {
        String path = String.format("/rest/api/3/project/%s/version", projectId);

        // The body is read as an array of VersionBean and returned as a fixed-size list view of
        // that array.
        ResponseEntity<?> response = connector.executeRequest(path, params, VersionBean[].class);
        if (response.getStatusCode().value() >= 400) {
            return new ResponseEntity<>(response.getStatusCode());
        }

        VersionBean[] rs = (VersionBean[]) response.getBody();

        return new ResponseEntity<>(Arrays.asList(rs), HttpStatus.OK);
    }

    @Override
    public JQLResponse execJQL(String jql, List<String> fields,
                               List<String> expand, List<String> properties,
                               Map<String, Object> extraOpts, String userKey) {
        // userKey is not passed on; the search gets only the JQL, the field, expand and property
        // lists, and extraOpts.
        return new ExecJQLCloudFunc(connector, jiraProps).exec(jql, fields, expand, properties, extraOpts);
    }

    @Override
    public ResponseEntity<String> autocomplete() {
        return connector.executeRequest("/rest/api/3/jql/autocompletedata");
    }

    @Override
    public ResponseEntity<List> getAllFilters(Map<String, ?> params, Map<String, Object> options) {
        return new GetAllFiltersCloudFunc(connector).getAllFilters(params, options);
    }

    @Override
    public ResponseEntity<String> jqlProxy(
            String jql,
            List<String> fields,
            List<String> expand,
            List<String> properties,
            Map<String, ?> extraOpts,
            String userKey) {

        // Only jql and extraOpts reach the validation call, and fields, expand, properties and
        // userKey are ignored. The response is therefore ValidateJqlFunc's answer, not search
        // results.
        return new ValidateJqlFunc(connector).jqlValidation(jql, extraOpts);

    }

    @Override
    public ResponseEntity<List> getJqlSuggestions(Map<String, ?> params) {
        return new GetJqlSuggestionsCloud(connector).getJqlSuggestions(params);
    }

    @Override
    public ResponseEntity<String> getProjectById(Long id) {
        return connector.executeRequest("/rest/api/3/project/" + id);
    }

    @Override
    public ResponseEntity<Map> getFilterById(Long id) {
        return connector.executeRequest("/rest/api/3/filter/" + id, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<String> getFields() throws Exception {
        return connector.executeRequest("/rest/api/3/field");
    }

    @Override
    public ResponseEntity<String> getIssue(final Long id) throws Exception {
        return connector.executeRequest(String.format("/rest/api/3/issue/%d", id));
    }

    @Override
    public Map getIssueChangelog(Long id) {
        return new GetAllChangelogEntriesCloudFunc(connector).getData(id);
    }

    @Override
    public ResponseEntity<String> getIssueTypes() throws Exception {
        return connector.executeRequest("/rest/api/3/issuetype");
    }

    @Override
    public ResponseEntity<String> getStatuses() throws Exception {
        return connector.executeRequest("/rest/api/3/status");
    }

    @Override
    public ResponseEntity<String> getStatusCategory() throws Exception {
        return connector.executeRequest("/rest/api/3/statuscategory");
    }

    @Override
    public ResponseEntity<String> getPriorities() throws Exception {
        // Unlike its neighbours, this lookup uses the v2 API path.
        return connector.executeRequest("/rest/api/2/priority");
    }

    @Override
    public ResponseEntity<List> getBoards(Map<String, ?> params) throws Exception {
        Map<String, Object> mParams = (params == null ? new HashMap<>() : new HashMap<>(params));

        // Unlike getProjects, no maxResults is set, so the page size is the server's default.
        // Paging ends only on isLast or on the inline 1000 offset ceiling.
        mParams.putIfAbsent("startAt", 0);

        boolean moreData = true;
        List boards = new LinkedList();

        do {
            ResponseEntity<Map> response = connector.executeRequest("/rest/agile/1.0/board", mParams, Map.class);
            if (response.getStatusCode().value() >= 400) {
                return new ResponseEntity<>(response.getStatusCode());
            }

            final Map responseData = response.getBody();

            boards.addAll((List)responseData.get("values"));

            Boolean isLast = (Boolean) responseData.get("isLast");
            // For example, startAt 50 with a reported maxResults of 50 gives next = 100.
            int next = ((int)responseData.get("startAt") + (int)responseData.get("maxResults"));

            if (isLast != Boolean.TRUE && next < 1000) {
                mParams.put("startAt", next);
            }
            else {
                moreData = false;
            }
        }
        while (moreData);

        return new ResponseEntity<List>(boards, HttpStatus.OK);
    }

    @Override
    public ResponseEntity<List> getBoardProjects(final Long boardId) {
        String path = String.format("/rest/agile/1.0/board/%d/project", boardId);
        // The list comes from the body's values key, or is empty when that key is absent. It is
        // returned under the response's own status code, whatever that is.
        ResponseEntity<Map> resp = connector.executeRequest(path, Collections.emptyMap(), Map.class);

        Map body = resp.getBody();
        List projects = body.containsKey("values") ? (List) body.get("values") : Collections.emptyList();

        return new ResponseEntity<List>(projects, resp.getStatusCode());
    }

    @Override
    public ResponseEntity<String> getBoardConfiguration(Long boardId) throws Exception {
        return connector.executeRequest(String.format("/rest/agile/1.0/board/%d/configuration", boardId));
    }

    @Override
    public ResponseEntity<List> getBoardsSprints(Long boardId, Map<String, ?> params, String userKey) {
        // This form delegates with null pagination options, leaving paging to
        // GetBoardsSprintsFunc; userKey is dropped in both forms.
        return getBoardsSprints(boardId, params, userKey, null);
    }

    @Override
    public ResponseEntity<List> getBoardsSprints(Long boardId,
                                                 Map<String, ?> params,
                                                 String userKey,
                                                 Map<String, Object> paginationOptions) {
        return new GetBoardsSprintsFunc(connector).execute(boardId, params, paginationOptions);
    }

    @Override
    public ResponseEntity<Map> getServiceDesk(String projectId, Map<String, ?> params) throws Exception {
        // Each service desk call builds a fresh ServiceDeskAndQueues around the shared connector,
        // so nothing is cached between calls.
        return new ServiceDeskAndQueues(connector).getServiceDesk(projectId, params);
    }

    @Override
    public List<Map> getAllServiceDesks(Map<String, ?> params) {
        return new ServiceDeskAndQueues(connector).getAllServiceDesks(params);
    }

    @Override
    public ResponseEntity<Map> getQueue(String serviceDeskId, String queueId) throws Exception {
        return new ServiceDeskAndQueues(connector).getQueue(serviceDeskId, queueId);
    }

    @Override
    public List<Map> getQueues(String serviceDeskId, Map<String, ?> params) throws Exception {
        return new ServiceDeskAndQueues(connector).getQueues(serviceDeskId, params);
    }

    @Override
    public ResponseEntity<String> me() {
        return connector.executeRequest("/rest/api/3/myself");
    }

    @Override
    public ResponseEntity<String> serverInfo() {
        // This Cloud connector does not offer it: the call always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseEntity<String> configuration() {
        return connector.executeRequest("/rest/api/3/configuration");
    }

    @Override
    public ResponseEntity<InputStream> getImage(final String path) {
        // The path is used as given, with no parameters. The headers ask for an image type and
        // binary encoding, and the body comes back as an InputStream.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "image/*");
        headers.put("encoding", "binary");

        ResponseEntity<InputStream> response =
                connector.executeRequest(
                        Request.MethodType.GET, path, null, headers, InputStream.class);

        return response;
    }

    @Override
    public ResponseEntity<List> getGroupUsers(String groupName, Map<String, ?> params, Map<String, Object> paginationOptions) {
        // This Cloud connector does not offer it: the call always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public List bulkGetUsers(Collection<String> userKeys) {
        // The keys are sent as the accountId parameter, copied into an ArrayList. The body's
        // values list is returned after ResponseChecker.checkStatus has seen the response.
        ResponseEntity<Map> response = connector.executeRequest(
                "/rest/api/3/user/bulk", Collections.singletonMap("accountId", new ArrayList<>(userKeys)), Map.class);
        ResponseChecker.checkStatus(response);
        return (List) response.getBody().get("values");
    }

    @Override
    public ResponseEntity<List> getFilteredProjects(String filter) {
        // Goes through getProjects with only a query set, so its defaults apply: startAt 0 and
        // maxResults 10. Because maxResults also caps the total, paging stops once 10 matches are
        // collected.
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("query", filter);
        return getProjects(mParams);
    }

    @Override
    public Map getSprint(final String sprintId) {
        // sprintId is inserted into the path as given.
        String path = String.format("/rest/agile/1.0/sprint/%s", sprintId);
        ResponseEntity<Map> response = connector.executeRequest(path, Collections.emptyMap(), Map.class);

        ResponseChecker.checkStatus(response);

        return response.getBody();
    }

    @Override
    public boolean isCloud() {
        return true;
    }

    @Override
    public ResponseEntity executeRequest(RequestConfig rConfig) {
        // Passes the method, URL, params, headers and body from the RequestConfig straight to the
        // connector, and always asks for the response body as an InputStream.
        return connector.executeRequest(
                rConfig.getMethod(), rConfig.getUrl(), rConfig.getParams(),
                rConfig.getHeaders(), rConfig.getBody(), InputStream.class);
    }

}
