/*
 * Reads service desks and their queues from the service desk REST API. Lists are gathered by a
 * start and limit paging loop, and ids written as projectId:<id> are first resolved by scanning
 * service desk pages for that project. Queue requests carry the experimental opt-in header. Most
 * failures raise BadRequestToSourceException with a message key, while getServiceDesk returns
 * error responses to its caller.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ServiceDeskAndQueues {

    private static final Logger log = LoggerFactory.getLogger(ServiceDeskAndQueues.class);

    private final ServerConnector jiraServerConnector;
    /**
     * Sent with every queue request; read-only once built.
     */
    private static final Map<String, String> EXPERIMENTAL_HEADERS;
    static {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ExperimentalApi", "opt-in");
        EXPERIMENTAL_HEADERS = Collections.unmodifiableMap(headers);
    }

    public ServiceDeskAndQueues(ServerConnector jiraServerConnector) {

        this.jiraServerConnector = jiraServerConnector;
    }

    private static String getProjectId(String serviceDeskId) {
        // Strips the prefix wherever it appears, e.g. projectId:10001 gives 10001.
        return serviceDeskId.replace("projectId:", "");
    }

    /**
     * Same paging without extra headers.
     */
    private List<Map> getAllElements(String path, Map<String, ?> params, int maxElements) {
        return getAllElements(path, params, maxElements, null);
    }

    @SuppressWarnings("unchecked")
    private List<Map> getAllElements(String path, Map<String, ?> params, int maxElements, Map<String, String> headers) {

        // Defaults are start 0 and limit 100; the copy keeps the caller's map unchanged while
        // start is rewritten.
        Map<String, Object> mParams = params != null ? new HashMap<>(params) : new HashMap<>();
        mParams.putIfAbsent("start", 0);
        mParams.putIfAbsent("limit", 100);

        boolean getMore = true;
        List<Map> data = new LinkedList<>();
        while (getMore) {
            ResponseEntity<Map> response = jiraServerConnector.executeRequest(
                    Request.MethodType.GET, path, mParams, headers, Map.class);
            if (response.getStatusCode().value() >= 400) {
                // 403 gets its own no-permission message key; other error statuses wrap the
                // response.
                if (response.getStatusCode().value() == HttpStatus.FORBIDDEN.value()) {
                    throw new BadRequestToSourceException(
                            HttpStatus.FORBIDDEN.value(),
                            "errors.backend.jira.queues.no-permission",
                            response
                    );
                } else {
                    throw new BadRequestToSourceException(response);
                }
            }
            Map responseData = response.getBody();
            List<Map> values = (List<Map>) responseData.get("values");
            data.addAll(values);
            // Next offset is the server's start plus limit, e.g. 0 + 100 gives 100.
            mParams.put("start", (Integer) responseData.get("start") + (Integer) responseData.get("limit"));

            // A missing isLastPage counts as false, so such a listing ends on an empty page or the
            // cap. Whole pages are added before the cap check, so with limit 30 and a cap of 1000
            // paging stops at 1020 items.
            boolean isLastPage = (Boolean) responseData.getOrDefault("isLastPage", false);
            //get more if the list is not empty and it's not the last page and the max elements has not been exceeded
            getMore = !values.isEmpty() && !isLastPage && data.size() < maxElements;
        }
        return data;
    }

    public List<Map> getAllServiceDesks(Map<String, ?> params) {
        final String serviceDeskPath = "/rest/servicedeskapi/servicedesk";
        // Stops once 1000 service desks are collected, finishing the current page.
        return getAllElements(serviceDeskPath, params, 1000);
    }

    /**
     * Iterate the service desks to find the one with the given projectId
     */
    @SuppressWarnings("unchecked")
    public ResponseEntity<Map> getServiceDesk(String projectId, Map<String, ?> params) throws Exception {

        // Pages of 50 by default; paging stops at the first match instead of loading every desk.
        Map<String, Object> mParams = params != null ? new HashMap<>(params) : new HashMap<>();
        mParams.putIfAbsent("start", 0);
        mParams.putIfAbsent("limit", 50);

        final String serviceDeskPath = "/rest/servicedeskapi/servicedesk";
        while (true) {
            ResponseEntity<Map> response = jiraServerConnector.executeRequest(serviceDeskPath, mParams, Map.class);
            if (response.getStatusCode().value() >= 400) {
                // Errors are returned, not thrown; getServiceDeskId turns them into exceptions.
                return response;
            }
            Map responseData = response.getBody();
            List<Map> values = (List<Map>) responseData.get("values");
            // projectId.equals needs the field to be a String with the same text; a numeric field
            // would never match.
            Map serviceDesk = values.stream().filter(v -> projectId.equals(v.get("projectId"))).findFirst().orElse(null);
            if (serviceDesk != null) {
                return new ResponseEntity<>(serviceDesk, response.getStatusCode());
            } else if (responseData.get("isLastPage") == Boolean.TRUE) {
                // Last page with no match gives 404 with no body.
                return new ResponseEntity<>(HttpStatus.NOT_FOUND);
            }

            mParams.put("start", (Integer) responseData.get("start") + (Integer) responseData.get("limit"));
        }
    }

    /**
     * Ids holding the projectId: marker resolve to the matching desk's id field; others are
     * returned unchanged. 404 maps to a not-found message key, and other errors wrap the response.
     */
    private String getServiceDeskId(String candidateId) throws Exception {
        if (candidateId.contains("projectId:")) {
            String _projectId = getProjectId(candidateId);
            ResponseEntity<Map> serviceDeskResponse = getServiceDesk(_projectId, null);
            if (serviceDeskResponse.getStatusCode() == HttpStatus.NOT_FOUND) {
                throw new BadRequestToSourceException(HttpStatus.NOT_FOUND.value(), "errors.backend.jira.queues.service-desk-project-not-found");
            } else if (serviceDeskResponse.getStatusCode().value() >= 400) {
                throw new BadRequestToSourceException(serviceDeskResponse);
            }
            return (String) serviceDeskResponse.getBody().get("id");
        }
        return candidateId;
    }

    /**
     * Get a queue
     */
    public ResponseEntity<Map> getQueue(String serviceDeskId, String queueId) throws Exception {
        // A project reference costs extra service desk paging before the queue request.
        final String id = getServiceDeskId(serviceDeskId);
        final String uri = String.format("/rest/servicedeskapi/servicedesk/%s/queue/%s", id, queueId);
        ResponseEntity<Map> responseEntity = jiraServerConnector.executeRequest(Request.MethodType.GET, uri, null,
                EXPERIMENTAL_HEADERS, Map.class);
        ResponseChecker.checkStatus(responseEntity);
        return responseEntity;
    }

    /**
     * Returns the list of queues for a given service desk
     */
    public List<Map> getQueues(String serviceDeskId, Map<String, ?> params) throws Exception {
        final String id = getServiceDeskId(serviceDeskId);
        List data = getQueuesWithServiceDeskId(id, params);
        // An empty list is reported as an exception with status code 204 rather than returned.
        if (data.size() == 0) {
            throw new BadRequestToSourceException(HttpStatus.NO_CONTENT.value(), "errors.backend.jira.queues.empty");
        }
        return data;
    }

    private List getQueuesWithServiceDeskId(String serviceDeskId, Map params) throws Exception {
        final String uri = String.format("/rest/servicedeskapi/servicedesk/%s/queue", serviceDeskId);
        // Up to about 1000 queues, sent with the experimental header.
        List<Map> queues = getAllElements(uri, params, 1000, EXPERIMENTAL_HEADERS);
        return queues;
    }
}
