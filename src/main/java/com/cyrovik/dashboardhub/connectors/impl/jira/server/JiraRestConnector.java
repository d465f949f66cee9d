/*
 * Connects to a self-hosted Jira server and serves the Jira, image and custom-report connector
 * contracts. Most methods send one REST call through the shared ServerConnector or hand the work
 * to a per-call helper object built on that connector. getProjects is the longest path: it fetches
 * every project, narrows the list to the requested keys, optionally runs a JQL probe to drop keys
 * the server rejects, attaches service-desk ids, and tags each project. The service-desk lookup
 * fills a list cached on the instance the first time it is needed. isValid gates use of the server
 * on its build number.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.server;

import com.atlassian.sal.api.net.Request;
import com.fasterxml.jackson.core.type.TypeReference;
import com.cyrovik.dashboardhub.connectors.configs.JiraIntegrationProperties;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.GetBoardsSprintsFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ServiceDeskAndQueues;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.getGroupUsersFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.jsonBeans.VersionBean;
import com.cyrovik.dashboardhub.connectors.impl.jira.server.functions.ExecJQLServerFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.server.functions.GetAllFiltersServerFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.server.functions.GetJqlSuggestionsServer;
import com.cyrovik.dashboardhub.connectors.impl.jira.server.functions.GetProjectServer;
import com.cyrovik.dashboardhub.connectors.interfaces.CustomReportConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ImageProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class JiraRestConnector implements JiraConnector, ImageProvider, CustomReportConnector {

    private static final Logger log = LoggerFactory.getLogger(JiraRestConnector.class);

    /**
     * Lowest accepted build number. isValid compares it with serverInfo's buildNumber, so 799999
     * is rejected and 800000 passes.
     */
    private static final int JIRA_MIN_VERSION = 800000;

    /**
     * Matches the first single-quoted word, for example 'ABC', in a server error message.
     */
    private static final Pattern PATTERN_ERROR_WITH_PROJECTS = Pattern.compile("'\\w+'");

    private ServerConnector connector;

    private DHObjectMapperImpl mapper;

    /**
     * Filled on the first getServiceDeskIdBy call and never reloaded afterwards, so service desks
     * created later are not seen by this instance.
     */
    private List<Map> serviceDesks;

    private JiraIntegrationProperties jiraProps;

    public JiraRestConnector(ServerConnector connector, JiraIntegrationProperties integrationProps) {
        this.connector = connector;
        this.mapper = new DHObjectMapperImpl();
        jiraProps = integrationProps;
    }

    /**
     * Loads the service-desk list under a lock on this instance so that only one caller fills the
     * cache, then searches it linearly for an entry whose projectId matches. Returns that entry's
     * id, or null when no desk matches. projectId must be non-null.
     */
    protected String getServiceDeskIdBy(String projectId) {
        synchronized (this) {
            if (serviceDesks == null) {
                serviceDesks = getAllServiceDesks(Collections.emptyMap());
            }
        }

        Map serviceDesk = serviceDesks.stream().filter(sd -> projectId.equals(sd.get("projectId"))).findAny().orElse(null);
        return serviceDesk != null ? (String) serviceDesk.get("id") : null;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public boolean isValid() {
        // A BadRequestToSourceException is passed on to the caller. Any other exception caught
        // here is logged with the base URL, and the method returns false.
        try {
            ResponseEntity<String> response = serverInfo();
            Map data = ResponseChecker.checkStatusAndParse(response, Map.class);
            // buildNumber must arrive as an Integer for this cast to work.
            int buildNumber = (Integer) data.get("buildNumber");

            if (buildNumber < JIRA_MIN_VERSION) {
                throw new DhUserException(400, "INCOMPATIBLE_VERSION",
                        String.format("The remote version is not supported: %s", buildNumber));
            }

            return true;
        } catch (BadRequestToSourceException bre) {
            throw bre;
        } catch (Exception e) {
            log.error("Problems getting server info. URL base: " + getURL(), e);
            return false;
        }
    }

    /**
     * Keeps only the error messages that end with the project-field suffix and pulls out the first
     * quoted word of each. For example, "The value 'ABC' does not exist for the field 'project'."
     * yields ABC. The suffix itself contains the quoted word project, so find always succeeds. A
     * message that quotes no key before the suffix would yield project.
     */
    List<String> getInvalidProjectsFrom(Map responseBody) {
        List<String> errors = (List<String>) responseBody.getOrDefault("errorMessages", Collections.emptyList());

        return errors.stream()
                .filter(msg -> msg.endsWith("the field 'project'."))
                .map(msg -> {
                    Matcher m = PATTERN_ERROR_WITH_PROJECTS.matcher(msg);
                    m.find();
                    String v = m.group();
                    return v.substring(1, v.length() - 1);
                }).collect(Collectors.toList());
    }

    @Override
    public ResponseEntity<List> getProjects(Map<String, Object> params) {
        // The key filter is removed from the copy so it is applied locally rather than sent to the
        // server. The original params map is still read for keys, and it must be non-null for the
        // copy to succeed.
        Map<String, Object> _params = new HashMap(params);
        _params.remove("keys");
        ResponseEntity<List> response = this.connector.executeRequest("/rest/api/2/project", _params, List.class);
        if (response.getStatusCode().value() < 400) {
            try {
                List<Map> allProjects = this.mapper.convertValue(response.getBody(), new TypeReference<List<Map>>() {
                });
                List<Map> projects = allProjects;
                List<String> prjKeys = (List<String>) params.get("keys");

                if (prjKeys != null && !prjKeys.isEmpty()) {
                    projects = allProjects.stream().filter(aPrj -> prjKeys.contains(aPrj.get("key"))).collect(Collectors.toList());
                }

                // The invalid-project probe runs only when the caller asks for action browse and
                // at least one project remains.
                if (_params != null && _params.containsKey("action") && _params.get("action").equals("browse") && projects.size() > 0){
                    projects = removeInvalidProjects(projects);
                }

                // Project maps are changed in place. The first service_desk project triggers
                // loading of the service-desk cache, and a project with no matching desk gets a
                // null serviceDeskId.
                List<Map> projectsJsm = projects.stream().filter(aProject -> "service_desk".equals(aProject.get("projectTypeKey"))).collect(Collectors.toList());

                if (!projectsJsm.isEmpty()) {
                    projects.stream().forEach(aProject -> {
                        if ("service_desk".equals(aProject.get("projectTypeKey"))) {
                            String serviceDeskId = this.getServiceDeskIdBy((String) aProject.get("id"));
                            aProject.put("serviceDeskId", serviceDeskId);
                        }
                    });
                }

                // Every returned project is marked with the style classic.
                projects.stream().forEach(aProject -> aProject.put("style", "classic"));

                return new ResponseEntity<List>(projects, response.getStatusCode());
            } catch (Exception ex) {
                // Any failure while converting or enriching the list is rethrown unchecked.
                throw new RuntimeException(ex);
            }
        } else {
            // Error responses from the server are returned unchanged.
            return response;
        }

    }

    /**
     * Builds a JQL query such as project IN ('A', 'B') and asks for at most one result without
     * loading further pages, so the probe stays cheap. If the query succeeds, the list is returned
     * as it was. If it fails with a bad request, every key named in the error body is removed from
     * the list.
     */
    private List<Map> removeInvalidProjects(List<Map> projects) {
        try {
            String projectJql = String.format("project IN (%s)", projects.stream()
                    .map(aProject -> String.format("'%s'", aProject.get("key"))).collect(Collectors.joining(", ")));
            Map params = new HashMap();
            params.put("maxResults", 1);
            params.put("loadAll", false);

            // Invalid project keys are reported in the error body of this query
            this.execJQL(projectJql, Arrays.asList("key"), null, null, params, null);

        } catch (BadRequestToSourceException badRequestException) {

            // The error body is cast to a Map before its messages are read.
            Map body = (Map) badRequestException.getResponseEntity().getBody();
            List<String> invalidKeys = getInvalidProjectsFrom(body);
            projects = projects.stream()
                    .filter(aProject -> !invalidKeys.contains(aProject.get("key")))
                    .collect(Collectors.toList());
        }
        return projects;
    }

    @Override
    public ResponseEntity<Map> getProject(String projectIdOrKey) {
        return new GetProjectServer(connector).execute(projectIdOrKey);
    }

    @Override
    public ResponseEntity<Collection<VersionBean>> getProjectVersions(Long projectId, Map<String, Object> params) {
        String path = String.format("/rest/api/2/project/%s/versions", projectId);

        ResponseEntity<VersionBean[]> response = this.connector.executeRequest(path, params, VersionBean[].class);
        // On an error status, only that status is returned, with no body.
        if (response.getStatusCode().value() >= 400) {
            return new ResponseEntity<>(response.getStatusCode());
        }
        VersionBean[] versions = response.getBody();

        return new ResponseEntity<>(Arrays.asList(versions), HttpStatus.OK);

    }

    @Override
    public JQLResponse execJQL(String jql, List<String> fields, List<String> expand, List<String> properties,
                               Map<String, Object> extraOpts, String userKey) {
        // userKey is not forwarded to the search helper.
        return new ExecJQLServerFunc(connector, jiraProps).exec(jql,fields,expand,properties,extraOpts);
    }

    @Override
    public ResponseEntity<String> autocomplete() {
        return this.connector.executeRequest("/rest/api/2/jql/autocompletedata");
    }

    @Override
    public ResponseEntity<List> getAllFilters(Map<String, ?> params, Map<String, Object> options) {
        return new GetAllFiltersServerFunc(this.connector).getAllFilters(params, options);
    }

    @Override
    public ResponseEntity<String> jqlProxy(String jql, List<String> fields, List<String> expand, List<String> properties,
                                           Map<String, ?> extraOpts, String userKey) {
        // Works on a copy of extraOpts, so the caller's map is left unchanged. The page size
        // defaults to 200, and options the caller already set win over every default added here.
        Map<String, Object> mParams = extraOpts == null ? new HashMap<>() : new HashMap(extraOpts);
        mParams.putIfAbsent("maxResults", 200);
        mParams.putIfAbsent("jql", jql);

        replaceInvalidExtraParams(mParams);

        if (fields != null) {
            mParams.putIfAbsent("fields", fields);
        }

        if (expand != null) {
            mParams.putIfAbsent("expand", expand);
        }

        if (properties != null) {
            mParams.putIfAbsent("properties", properties);
        }

        // The search is sent as a POST, so the query and options go to the server in the request
        // rather than in the URL.
        return this.connector.executeRequest(Request.MethodType.POST, "/rest/api/2/search", mParams, String.class);
    }

    /**
     * Converts validateQuery values into the ones this server accepts: strict becomes "true",
     * while warn and none become "false". Any other value is left as it is. The value must be a
     * String, or the cast fails.
     */
    private void replaceInvalidExtraParams(Map<String, Object> mParams) {
        if (mParams.containsKey("validateQuery")) {
            String validateQueryValue = (String) mParams.get("validateQuery");
            if (validateQueryValue.equals("strict")) {
                mParams.replace("validateQuery", "true");
            } else if (validateQueryValue.equals("warn") || validateQueryValue.equals("none")) {
                mParams.replace("validateQuery", "false");
            }
        }
    }

    @Override
    public ResponseEntity<List> getJqlSuggestions(Map<String, ?> params) {
        return new GetJqlSuggestionsServer(this.connector).getJqlSuggestions(params);
    }

    @Override
    public ResponseEntity<String> getProjectById(Long projectId) {
        return this.connector.executeRequest("/rest/api/2/project/" + projectId);
    }

    @Override
    public ResponseEntity<Map> getFilterById(Long filterId) {
        return this.connector.executeRequest("/rest/api/2/filter/" + filterId, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<String> getFields() throws Exception {
        return this.connector.executeRequest("/rest/api/2/field");
    }

    @Override
    public ResponseEntity<String> getIssue(Long id) throws Exception {
        return this.connector.executeRequest(String.format("/rest/api/2/issue/%d", id));
    }

    @Override
    public Map getIssueChangelog(Long issueId) throws Exception {
        Map<String, String> params = Collections.singletonMap("expand", "changelog");
        ResponseEntity<String> response = this.connector.executeRequest(String.format("/rest/api/2/issue/%d", issueId), params);
        Map issueData = ResponseChecker.checkStatusAndParse(response, Map.class);
        return (Map) issueData.get("changelog");
    }

    @Override
    public ResponseEntity<String> getIssueTypes() throws Exception {
        return this.connector.executeRequest("/rest/api/2/issuetype");
    }

    @Override
    public ResponseEntity<String> getStatuses() throws Exception {
        return this.connector.executeRequest("/rest/api/2/status");
    }

    @Override
    public ResponseEntity<String> getStatusCategory() throws Exception {
        return this.connector.executeRequest("/rest/api/2/statuscategory");
    }

    @Override
    public ResponseEntity<String> getPriorities() throws Exception {
        return this.connector.executeRequest("/rest/api/2/priority");
    }

    /**
     * Pages through boards starting at offset 0, or at the caller's startAt, and returns all
     * collected boards with status OK.
     */
    @Override
    public ResponseEntity<List> getBoards(Map<String, ?> params) throws Exception {

        Map<String, Object> mParams = params == null ? new HashMap<>() : new HashMap(params);
        mParams.putIfAbsent("startAt", 0);

        boolean moreData = true;
        List boards = new LinkedList<>();

        do {
            ResponseEntity<Map> response = this.connector.executeRequest("/rest/agile/1.0/board", mParams, Map.class);

            // Any error status ends the whole call, and boards already collected are dropped.
            if (response.getStatusCode().value() >= 400) {
                return new ResponseEntity(response.getStatusCode());
            }


            Map responseData = response.getBody();
            boards.addAll((List) responseData.get("values"));
            Boolean isLast = (Boolean) responseData.get("isLast");
            // The next offset is worked out before the stop check. With maxResults 50, the page at
            // offset 950 gives next 1000 and ends the loop. The limit applies to the offset, not
            // to the number of boards collected.
            int next = ((Integer) responseData.get("startAt")) + ((Integer) responseData.get("maxResults"));

            if (isLast == Boolean.TRUE || next >= 1000) {
                moreData = false;
            } else {
                mParams.put("startAt", next);
            }
        } while (moreData);

        return new ResponseEntity(boards, HttpStatus.OK);
    }

    @Override
    public ResponseEntity<List> getBoardProjects(Long boardId) {
        String path = String.format("/rest/agile/1.0/board/%d/project", boardId);
        // No status check is made here. The server's status code is copied into the result.
        ResponseEntity<Map> resp = this.connector.executeRequest(path, Collections.emptyMap(), Map.class);

        Map body = resp.getBody();
        // A body without values gives an empty list.
        List projects = body.containsKey("values") ? (List) body.get("values") : Collections.emptyList();

        return new ResponseEntity<>(projects, resp.getStatusCode());
    }

    @Override
    public ResponseEntity<String> getBoardConfiguration(Long boardId) throws Exception {
        return this.connector.executeRequest(String.format("/rest/agile/1.0/board/%d/configuration", boardId));
    }

    @Override
    public ResponseEntity<List> getBoardsSprints(Long boardId, Map<String, ?> params, String userKey) {
        // Delegates to the full overload with no pagination options.
        return getBoardsSprints(boardId, params, userKey, null);
    }

    @Override
    public ResponseEntity<List> getBoardsSprints(Long boardId, Map<String, ?> params, String userKey, Map<String, Object> paginationOptions) {
        return new GetBoardsSprintsFunc(connector).execute(boardId, params, paginationOptions);
    }

    @Override
    public ResponseEntity<Map> getServiceDesk(String projectId, Map<String, ?> params) throws Exception {
        return new ServiceDeskAndQueues(connector).getServiceDesk(projectId, params);
    }

    @Override
    public List<Map> getAllServiceDesks(Map<String, ?> params) {
        // Each service-desk method builds a fresh helper on the same connector. getAllServiceDesks
        // is also the source of the service-desk cache.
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
        return this.connector.executeRequest("/rest/api/2/myself");
    }

    @Override
    public ResponseEntity<String> serverInfo() {
        return this.connector.executeRequest("/rest/api/2/serverInfo");
    }

    @Override
    public ResponseEntity<String> configuration() {
        return this.connector.executeRequest("/rest/api/2/configuration");
    }

    @Override
    public ResponseEntity<InputStream> getImage(String path) {
        // Asks for any image type and a binary encoding. No query parameters are sent, and the
        // body is returned as a stream.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "image/*");
        headers.put("encoding", "binary");
        return connector.executeRequest(Request.MethodType.GET, path, null, headers, InputStream.class);
    }

    @Override
    public ResponseEntity<List> getGroupUsers(String groupName, Map<String, ?> params,
                                              Map<String, Object> paginationOptions) {
        return new getGroupUsersFunc(connector).execute(groupName,params,paginationOptions);
    }

    private ResponseEntity<Map> getUser(String key) {
        return this.connector.executeRequest("/rest/api/2/user", Collections.singletonMap("key", key), Map.class);
    }

    @Override
    public List bulkGetUsers(Collection<String> userKeys) {
        // Only the first 20 keys, in the collection's iteration order, are looked up. Each one is
        // a separate request, and the requests run in parallel.
        int maxUsers = 20;
        List<String> limitedUserKeys = new ArrayList(userKeys).subList(0, Math.min(userKeys.size(), maxUsers));
        return limitedUserKeys.parallelStream()
                .map(userKey -> {
                    ResponseEntity<Map> response = getUser(userKey);
                    // Any lookup with a status of 300 or above is dropped without notice, so the
                    // result can be shorter than the input. The surviving users keep the order of
                    // their keys.
                    return response.getStatusCodeValue() < 300 ? response.getBody() : null;
                }).filter(u -> u != null).collect(Collectors.toList());
    }

    @Override
    public ResponseEntity<List> getFilteredProjects(String filter) {
        ResponseEntity<List> response = this.connector.executeRequest("/rest/api/2/project",
                Collections.emptyMap(), List.class);
        if (response.getStatusCode().value() < 400) {
            try {
                List<Map> projects = this.mapper.convertValue(response.getBody(), new TypeReference<List<Map>>() {
                });
                // Matches the filter as a case-insensitive substring of either the key or the
                // name, so ab matches the key LAB. Projects missing a key or a name are excluded.
                // filter must be non-null.
                List<Map> projectsFiltered = projects.stream().filter(aProject ->
                        (aProject.get("key") != null && aProject.get("name") != null) &&
                                (aProject.get("key").toString().toUpperCase().contains(filter.toUpperCase()) ||
                                        aProject.get("name").toString().toUpperCase().contains(filter.toUpperCase())
                                )).collect(Collectors.toList());

                projectsFiltered.forEach(aProject -> aProject.put("style", "classic"));

                return new ResponseEntity<List>(projectsFiltered, response.getStatusCode());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else {
            return response;
        }
    }

    @Override
    public Map getSprint(String sprintId) {
        String path = String.format("/rest/agile/1.0/sprint/%s", sprintId);
        ResponseEntity<Map> response = this.connector.executeRequest(path, Collections.emptyMap(), Map.class);
        // The status is checked before the body is returned.
        ResponseChecker.checkStatus(response);

        return response.getBody();
    }

    @Override
    public boolean isCloud() {
        // This connector always reports a server installation, never cloud.
        return false;
    }

    @Override
    public ResponseEntity executeRequest(RequestConfig rConfig) {
        // Passes the configured method, URL and parameters straight through with no extra headers,
        // and returns the body as a stream.
        return connector.executeRequest(rConfig.getMethod(), rConfig.getUrl(), rConfig.getParams(),null,null,InputStream.class);
    }
}
