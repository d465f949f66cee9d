/*
 * Wraps ServerConnector POST requests in CompletableFutures so that Jira Cloud searches and
 * approximate counts can run alongside other work. postChecked is the shared path: the request,
 * the status check and the body extraction all run inside the supplier. search and approxCount
 * only fix the endpoint and the result type.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ApproxCountResponse;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JqlUtils;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.springframework.http.ResponseEntity;

public class AsyncRequest {

    static final String PATH_SEARCH = "/rest/api/3/search/jql";
    static final String PATH_COUNT = "/rest/api/3/search/approximate-count";
    /**
     * supplyAsync without an executor runs on ForkJoinPool.commonPool(). An exception from the
     * request or from ResponseChecker.checkStatus completes the future exceptionally, and callers
     * see it wrapped in an ExecutionException from get().
     */
    public static <T> CompletableFuture<T> postChecked(ServerConnector connector, String path,
                                                       Map<String, Object> params, Class<T> clazz) {
        return CompletableFuture.supplyAsync(() -> {
            ResponseEntity<T> response = connector.executeRequest(Request.MethodType.POST, path, params, clazz);
            ResponseChecker.checkStatus(response);
            return response.getBody();
        });
    }

    public static CompletableFuture<ApproxCountResponse> approxCount(ServerConnector connector, String jql) {
        // Only the JQL is sent, cleaned first by JqlUtils.sanitizeJql.
        return postChecked(connector, PATH_COUNT, Collections.singletonMap("jql", JqlUtils.sanitizeJql(jql)),
                ApproxCountResponse.class);
    }

    public static CompletableFuture<JQLResponse> search(ServerConnector connector, Map<String, Object> params) {
        return postChecked(connector, PATH_SEARCH, params, JQLResponse.class);
    }

}
