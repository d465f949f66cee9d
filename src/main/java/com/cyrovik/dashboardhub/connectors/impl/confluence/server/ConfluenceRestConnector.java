/*
 * Implements the Confluence, image and custom-report connector interfaces over one
 * ServerConnector, which every method uses for HTTP. Larger operations such as validation, spaces,
 * CQL, inline tasks, popular pages and user search are delegated to function objects created per
 * call, while the rest are direct REST calls. Single-item lookups check the response status and
 * return the body; the list lookups skip items whose status is 400 or higher.
 * getUsersAssignedTasks chains getTaskUsernames and getUsersByUsername to resolve the users named
 * in tasks.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.server;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.SearchUsersFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions.ExecCQLServerFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions.GetInlineTasksServerFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions.GetPopularPagesFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions.GetSpacesServerFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions.IsValidFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions.searchCQLServerFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.CustomReportConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ImageProvider;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ConfluenceRestConnector implements ConfluenceConnector, ImageProvider, CustomReportConnector {

    private static final Logger log = LoggerFactory.getLogger(ConfluenceRestConnector.class);
    /**
     * Compared against the server-info buildNumber in IsValidCloudFunc.
     */
    public static final int MIN_VERSION = 7901;
    public static final String REST_API_USER_CURRENT = "/rest/api/user/current";
    public static final String REST_API_CONTENT_S = "/rest/api/content/%s";
    public static final String SERVER_INFO_PATH = "/rest/applinks/1.0/manifest";
    public static final String REST_API_USER_DETAIL = "/rest/api/user";
    public static final String REST_API_USER_KEY_DETAIL = "/rest/api/user?key=%s";
    public static final String REST_API_GROUP_NAMES_DETAIL = "/rest/api/group/%s";

    private ServerConnector connector;

    public ConfluenceRestConnector(ServerConnector connector) {
        this.connector = connector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public boolean isValid() {
        log.debug("ISVALID FUNCT");
        // A fresh IsValidFunc is built per call and given this connector as well as the underlying
        // one.
        return new IsValidFunc(this, connector).isValid();
    }

    @Override
    public ResponseEntity<List> getSpaces(Map params, Map options) {
        return new GetSpacesServerFunc(connector).getSpaces(params, options);
    }

    @Override
    public List execCQL(Map params, Map<String, Object> options) {
        return new ExecCQLServerFunc(connector).execCQL(params, options);
    }

    @Override
    public List searchCQL(Map params, Map<String, Object> options) {

        // Mutates the caller's params: the built cql is added and searchTerm is removed before the
        // map goes to the server CQL function. Example: the term ab'c gives title ~ 'ab\'c*' AND
        // type = 'space', while a null or blank term gives the plain type = 'space' query.
        String searchTerm = (String) params.get("searchTerm");
        // Backslashes and quotes are escaped so the term stays inside the CQL string literal
        String cql = ((searchTerm == null || searchTerm.trim().equals("")) ? "type = 'space'" :
                "title ~ '" + searchTerm.replace("\\", "\\\\").replace("'", "\\'") + "*' AND type = 'space'");

        params.put("cql", cql);

        if (params.containsKey("searchTerm")) {
            params.remove("searchTerm");
        }

        return new searchCQLServerFunc(connector).execCQL(params, options);
    }

    @Override
    public List getInlineTasks(Map params, Map options) throws IOException {
        // The options argument is not used; only params reach the inline-task function.
        return new GetInlineTasksServerFunc(connector).getData(params);
    }

    @Override
    public List getUsersByUsername(List<String> users) {

        // removeIf edits the caller's list, so it must be modifiable; empty names are dropped
        // before any request is made.
        users.removeIf(String::isEmpty);

        return users.stream()
                .map(username -> {

                    ResponseEntity<Map> responseEntity = connector.executeRequest(REST_API_USER_DETAIL, Collections.singletonMap("username", username), Map.class);

                    // Failed lookups become null and are filtered out, so the result can be
                    // shorter than the input and gives no sign of which names failed.
                    return responseEntity.getStatusCode().value() < 400 ? responseEntity.getBody() : null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public ResponseEntity<String> serverInfo() {
        // Returns the raw string response without a status check; IsValidCloudFunc inspects the
        // status and parses the body itself.
        return connector.executeRequest(SERVER_INFO_PATH);
    }

    @Override
    public ResponseEntity<String> me() {
        return connector.executeRequest(REST_API_USER_CURRENT);
    }

    @Override
    public Map getContent(String contentId) {

        String path = String.format(REST_API_CONTENT_S, contentId);

        ResponseEntity<Map> responseEntity = connector.executeRequest(path, null, Map.class);

        // The status is checked before the body is returned, unlike the list lookups, which skip
        // failures.
        ResponseChecker.checkStatus(responseEntity);

        return responseEntity.getBody();
    }

    @Override
    public List<String> getTaskUsernames(Map task) {
        // Usernames are extracted from the task's taskHtml field by the server inline-task helper.
        return GetInlineTasksServerFunc.getTaskUsernames((String) task.get("taskHtml"));
    }

    @Override
    public List<Map> formatTasks(List<Map> tasks, List<Map> users) {
        // Each task is formatted against the same users list, keeping the input order.
        return tasks.stream().map(task -> GetInlineTasksServerFunc.formatTask(task, users)).collect(Collectors.toList());
    }

    @Override
    public List<Map> getPopularPages(int maxResults, int days) {
        return new GetPopularPagesFunc(connector).exec(maxResults, days);
    }

    @Override
    public List<Map> getUsersAssignedTasks(List<Map> tasks) {

        List<String> usernames = new ArrayList<>();

        tasks.stream().forEach(task -> {

            List<String> taskUsernames = getTaskUsernames(task);

            usernames.addAll(taskUsernames);
        });

        // Usernames from all tasks are pooled, then distinct keeps only the first of each; for
        // example, tasks naming ann, bob and bob lead to one lookup each for ann and bob.
        return getUsersByUsername(usernames.stream().distinct().collect(Collectors.toList()));
    }

    @Override
    public Map getUserByKey(String key) {

        String path = String.format(REST_API_USER_KEY_DETAIL, key);

        ResponseEntity<Map> responseEntity = connector.executeRequest(path, null, Map.class);

        ResponseChecker.checkStatus(responseEntity);

        return responseEntity.getBody();
    }

    @Override
    public Map getUserByUsername(String username) {

        ResponseEntity<Map> responseEntity = connector.executeRequest(REST_API_USER_DETAIL, Collections.singletonMap("username", username), Map.class);

        ResponseChecker.checkStatus(responseEntity);

        return responseEntity.getBody();
    }

    @Override
    public List<Map> getUsersByUserKeys(List<String> userKeys) {

        // Same pattern as getUsersByUsername: empty keys are removed from the caller's list and
        // failed lookups are dropped from the result.
        userKeys.removeIf(String::isEmpty);

        return userKeys.stream()
                .map(userKey -> {

                    String path = String.format(REST_API_USER_KEY_DETAIL, userKey);

                    ResponseEntity<Map> responseEntity = connector.executeRequest(path, null, Map.class);

                    return responseEntity.getStatusCode().value() < 400 ? responseEntity.getBody() : null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public List<Map> getGroupsByGroupNames(List<String> groupNames) {

        // Each group name is formatted into the path, with one request per name; empty names are
        // removed from the caller's list first.
        groupNames.removeIf(String::isEmpty);

        return groupNames.stream()
                .map(groupName -> {

                    String path = String.format(REST_API_GROUP_NAMES_DETAIL, groupName);

                    ResponseEntity<Map> responseEntity = connector.executeRequest(path, null, Map.class);

                    return responseEntity.getStatusCode().value() < 400 ? responseEntity.getBody() : null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public List<Map> searchUsers(String searchTerm, int maxResults) {
        return new SearchUsersFunc(connector).searchUsers(searchTerm, maxResults);
    }

    @Override
    public ResponseEntity<InputStream> getImage(String path) {
        // Headers ask for any image type in binary form, and the body is read as an InputStream so
        // the caller receives the raw stream.
        Map<String, String> headers = new HashMap();
        headers.put("Accept", "image/*");
        headers.put("encoding", "binary");
        ResponseEntity<InputStream> response = connector.executeRequest(Request.MethodType.GET, path, null, headers, InputStream.class);

        return response;
    }

    @Override
    public ResponseEntity executeRequest(RequestConfig rConfig) {
        // Every field of the RequestConfig is forwarded, and the body is always read as an
        // InputStream whatever the response type.
        return connector.executeRequest(
                rConfig.getMethod(),
                rConfig.getUrl(),
                rConfig.getParams(),
                rConfig.getHeaders(),
                rConfig.getBody(),
                InputStream.class);
    }

}
