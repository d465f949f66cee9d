/*
 * Adapts a generic server connector to Confluence Cloud by building a function object around the
 * shared connector for each call, or by calling the connector directly on v1 REST paths for user,
 * content and image requests. Listing operations (spaces, pages, blog posts, tasks) go through the
 * v2 function classes, which page through results. formatTasks is the longest path: it collects
 * the tasks' page and blog post ids, fetches those contents, fetches the same tasks again with a
 * storage-format body, copies that body into the caller's task maps, and then passes everything to
 * the static formatting helpers of the task function. Several interface operations are not
 * answered and throw instead.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions.ExecCQLCloudFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions.GetBlogSpotCloudV2Func;
import com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions.GetInlineTasksCloudV2Func;
import com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions.GetPageCloudV2Func;
import com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions.GetSpacesCloudV2Func;
import com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions.searchCQLCloudFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.SearchUsersFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.CustomReportConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ImageProvider;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ConfluenceRestCloudConnector implements ConfluenceConnector, ImageProvider, CustomReportConnector {
    private static final Logger log = LoggerFactory.getLogger(ConfluenceRestCloudConnector.class);
    public static final String REST_API_USER_CURRENT = "/rest/api/user/current";
    public static final String REST_API_CONTENT_S = "/rest/api/content/%s";
    public static final String REST_API_USER_DETAIL = "/rest/api/user?accountId=%s";

    /**
     * The only state the class holds; every method either calls it directly or wraps it in a new
     * function object, so nothing else is shared between calls.
     */
    private ServerConnector connector;

    public ConfluenceRestCloudConnector(ServerConnector connector) {
        this.connector = connector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public boolean isValid() {
        // Validity rests on the current-user request: true is returned only when checkStatus
        // returns normally, so a failing status surfaces as whatever checkStatus raises, never as
        // false.
        ResponseEntity<String> response = me();
        ResponseChecker.checkStatus(response);
        return true;
    }

    @Override
    public ResponseEntity<List> getSpaces(Map params, Map options) {
        return new GetSpacesCloudV2Func(connector).getSpaces(params, options);
    }

    @Override
    public List execCQL(Map params, Map<String, Object> options) {
        return new ExecCQLCloudFunc(connector).execCQL(params, options);
    }

    @Override
    public List searchCQL(Map params, Map<String, Object> options) {
        String cql = null;
        String searchTerm = (String) params.get("searchTerm");
        // A null, empty or whitespace-only term lists every space instead of filtering by title.
        if(searchTerm == null || searchTerm.trim().equals("")) {
            cql = "type = 'space'";
        } else {
            // escape backslashes and quotes so the term stays inside the CQL string literal
            cql = "title ~ '" + searchTerm.replace("\\", "\\\\").replace("'", "\\'") + "*' AND type = 'space'";
        }
        // The caller's params map is changed in place: "cql" is added and "searchTerm" removed, so
        // it must be mutable. Example: term O'Neil becomes title ~ 'O\'Neil*' AND type = 'space',
        // a prefix match on titles.
        params.put("cql", cql);
        if(params.containsKey("searchTerm")) {
            params.remove("searchTerm");
        }

        // use execCQL getting param "cql" with "title ~ %searchTerm% AND type = 'space'"
        return new searchCQLCloudFunc(connector).execCQL(params, options);
    }

    @Override
    public List getInlineTasks(Map params, Map options) throws IOException {
        // The options argument is not passed on; getTasks reads only params.
        return new GetInlineTasksCloudV2Func(connector).getTasks(params);
    }

    @Override
    public List getUsersByUsername(List<String> users) {
        // Each entry is used as an account id in the v1 user query, with one request per entry.
        // Responses with status 400 or above are dropped without error, order follows the input
        // and duplicates are not removed.
        return users.stream()
                .map(username -> {
                    String path = String.format(REST_API_USER_DETAIL, username);
                    ResponseEntity<Map> responseEntity = connector.executeRequest(path, null, Map.class);
                    return (responseEntity.getStatusCode().value() < 400) ? responseEntity.getBody() : null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public ResponseEntity<String> serverInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResponseEntity<String> me() {
        return connector.executeRequest(REST_API_USER_CURRENT);
    }

    @Override
    @Deprecated
    public Map getContent(String contentId) {
        // Uses the v1 content path; checkStatus runs before the body is returned.
        String path = String.format(REST_API_CONTENT_S, contentId);
        ResponseEntity<Map> responseEntity = connector.executeRequest(path, null, Map.class);
        ResponseChecker.checkStatus(responseEntity);

        return responseEntity.getBody();
    }

    @Override
    public List<String> getTaskUsernames(Map task) {
        return GetInlineTasksCloudV2Func.getUsersAssigned(task);
    }

    @Override
    public List<Map> formatTasks(List<Map> tasks, List<Map> users) {
        // GET PAGES v2
        List<Object> pageIds = tasks.stream()
                .map(task -> task.get("pageId"))
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
        // The "all" option lifts the result cap of getAllElements to 1000, and the same options
        // map is reused for the blog post request at the next step.
        Map params = Collections.singletonMap("id", pageIds);
        Map options = Collections.singletonMap("all", true);
        List<Map> pages = new GetPageCloudV2Func(connector).getPages(params, options);

        // GET BLOGSPOT v2
        List<Object> blogSpotsIds = tasks.stream()
                .map(task -> task.get("blogPostId"))
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
        Map paramsBlogSpots = Collections.singletonMap("id", blogSpotsIds);
        List<Map> blogSpots = new GetBlogSpotCloudV2Func(connector).getBlogSpots(paramsBlogSpots, options);

        // BUILD "contents" list with page results (id & title)
        List<Map> contents = Stream.concat(pages.stream(), blogSpots.stream())
                .map(page -> {
                    // Only id and title are kept; formatTasks later matches these ids with equals
                    // against a String content id, so an id that is not a String never matches and
                    // the content id is shown as the title.
                    Map newContent = new LinkedHashMap();
                    newContent.put("id", page.get("id"));
                    newContent.put("title", page.get("title"));
                    return newContent;
                })
                .collect(Collectors.toList());

        // GET TASKS v2 again with the storage body format
        List<Object> taskIds = tasks.stream()
                .map(task -> task.get("id"))
                .collect(Collectors.toList());
        // The storage body format overrides the atlas_doc_format default in getTasks; the input
        // tasks keep their atlas_doc_format body, which getInlineUsersTaskMap needs to find
        // mentioned users.
        Map tasksParams = new HashMap<>();
        tasksParams.put("body-format", "storage");
        tasksParams.put("task-id", taskIds);

        List<Map> tasksWithStorageBody = new GetInlineTasksCloudV2Func(connector).getTasks(tasksParams);

        // SET storage field in 'tasks' variable
        tasks.stream().forEach(task -> {
            // Matching is a linear scan of the refetched list per task, so the cost grows with the
            // product of both list sizes.
            String taskId = (String) task.get("id");
            Map taskWithBody = tasksWithStorageBody.stream()
                    .filter(t -> taskId.equals(t.get("id")))
                    .findAny()
                    .orElse(null);

            if(taskWithBody != null) {
                // The storage body is put into the task's own body map, so the caller's task maps
                // are changed and must be mutable; tasks with no match keep their body as it was.
                Map bodyStorage = (Map) ((Map) taskWithBody.get("body")).get("storage");
                ((Map) task.get("body")).put("storage", bodyStorage);
            }
        });

        // BUILD "userMap", a map of all users related to key "accountId"
        Map userMap = users.stream().collect(Collectors.toMap(user -> user.get("accountId"), user -> user));

        // The userMap built just above uses Collectors.toMap, which throws IllegalStateException
        // if two users share an accountId.
        Map inlineUsersTaskMap = GetInlineTasksCloudV2Func.getInlineUsersTaskMap(tasks);

        return GetInlineTasksCloudV2Func.formatTasks(tasks, inlineUsersTaskMap, userMap, contents);
    }

    @Override
    public List<Map> getUsersAssignedTasks(List<Map> tasks) {
        // getUsersAssignedTasks returns distinct account ids taken from mention nodes, which
        // getUsersByUsername then resolves one request at a time.
        GetInlineTasksCloudV2Func ginv = new GetInlineTasksCloudV2Func(connector);
        List<String> accountIds = ginv.getUsersAssignedTasks(tasks);
        return getUsersByUsername(accountIds);
    }

    @Override
    public Map getUserByKey(String key) {
        // This and the other lookups that throw here have no Cloud implementation in this
        // connector; callers must expect a RuntimeException.
        throw new RuntimeException("Method 'getUserByKey()' is not supported by ConfluenceRestCloudConnector");
    }

    @Override
    public Map getUserByUsername(String username) {
        throw new RuntimeException("Method 'getUserByUsername()' is not supported by ConfluenceRestCloudConnector");
    }

    @Override
    public List<Map> getUsersByUserKeys(List<String> userKeys) {
        throw new RuntimeException("Method 'getUsersByUserKeys()' is not supported by ConfluenceRestCloudConnector");
    }

    @Override
    public List<Map> getGroupsByGroupNames(List<String> groupNames) {
        throw new RuntimeException("Method 'getGroupsByGroupNames()' is not supported by ConfluenceRestCloudConnector");
    }

    @Override
    public List<Map> searchUsers(String searchTerm, int maxResults) {
        return new SearchUsersFunc(connector).searchUsers(searchTerm, maxResults);
    }

    @Override
    public List<Map> getPopularPages(int maxResults, int days) {
        throw new RuntimeException("Method 'getPopularPages()' is not supported by ConfluenceRestCloudConnector");
    }

    @Override
    public ResponseEntity<InputStream> getImage(String path) {
        // Accept asks for any image type; the path is passed to the connector unchanged.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "image/*");
        headers.put("encoding", "binary");

        ResponseEntity<InputStream> response = connector.executeRequest(
                Request.MethodType.GET,
                path,
                null,
                headers,
                InputStream.class);
        return response;
    }

    @Override
    public ResponseEntity executeRequest(RequestConfig rConfig) {
        // The response body is always requested as an InputStream, whatever content type the
        // server returns.
        return connector.executeRequest(rConfig.getMethod(), rConfig.getUrl(), rConfig.getParams(), rConfig.getHeaders(), rConfig.getBody(), InputStream.class);
    }
}
