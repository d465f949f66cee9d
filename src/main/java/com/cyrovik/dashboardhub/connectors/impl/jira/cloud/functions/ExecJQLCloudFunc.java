/*
 * Runs a JQL search against Jira Cloud for up to a given number of issues by combining search
 * requests with bulk fetches. executeSearchStrategy fetches a first page of up to 100 issues with
 * full fields. For larger limits, a second search pages through bare issue IDs at the same time.
 * The IDs past the first page are split into groups of 100, fetched in parallel from the bulk
 * fetch endpoint, and appended in ID order. toSearchParams and extractParams decide which caller
 * options reach each request, while connector and PARALLEL_REQUESTS come from ExecJQLFunc.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.configs.JiraIntegrationProperties;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ApproxCountResponse;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ExecJQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JqlUtils;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseEntity;

public class ExecJQLCloudFunc extends ExecJQLFunc {
    /**
     * Bulk fetch endpoint of the Jira Cloud REST API v3.
     */
    static final String PATH_BULKFETCH = "/rest/api/3/issue/bulkfetch";

    public ExecJQLCloudFunc(ServerConnector connector, JiraIntegrationProperties jiraProps) {
        super(connector, jiraProps);
    }

    @Override
    protected JQLResponse executeSearchStrategy(final Map<String, Object> params, int limitIssues) throws Exception {
        final String sanitizedJql = JqlUtils.sanitizeJql(params.get("jql"));

        Map<String, Object> paramsFields = toSearchParams(params);
        // The first page asks for at most 100 issues.
        paramsFields.put("maxResults", Math.min(limitIssues, 100));
        paramsFields.put("jql", sanitizedJql);

        CompletableFuture<JQLResponse> requestFields = AsyncRequest.search(connector, paramsFields);

        Map<String, Object> paramsIds = new HashMap<>();
        CompletableFuture<JQLResponse> requestIds;
        // With a limit of 100 or less, the first page can hold every wanted issue, so no ID search
        // starts. The early return below is then always taken, because the count can only equal
        // the limit or fall under 100.
        if (limitIssues <= 100) {
            requestIds = null;
        } else {
            // The ID search asks for up to 5000 ids from offset 0, so its first page repeats the
            // issues already fetched with fields; startWithIdsAt skips them.
            paramsIds.put("maxResults", Math.min(limitIssues, 5000));
            paramsIds.put("fields", Arrays.asList("id"));
            paramsIds.put("jql", sanitizedJql);

            requestIds = AsyncRequest.search(connector, paramsIds);
        }

        JQLResponse responseFields = requestFields.get();

        int issuesCountFields = countIssues(responseFields);
        responseFields.setTotal(issuesCountFields);

        // Stops here when the limit is met, when the first page was short (fewer than 100 matches
        // in all), or when the server offers no further page.
        if (issuesCountFields == limitIssues
                || issuesCountFields < 100
                || StringUtils.isBlank(responseFields.getNextPageToken())) {
            return responseFields;
        }

        // The approximate count is needed for the total only when the limit is reached, and it
        // runs alongside the ID paging and bulk fetches.
        CompletableFuture<ApproxCountResponse> requestCount = AsyncRequest.approxCount(
                connector, (String) params.get("jql"));

        List<Map> allIssues = new ArrayList<>(responseFields.getIssues());

        int startWithIdsAt = issuesCountFields;

        while (requestIds != null) {
            JQLResponse responseIds = requestIds.get();
            final int issuesCountIds = countIssues(responseIds);

            List<String[]> jobs = createJobs(responseIds.getIssues(), startWithIdsAt);

            if (jobs.size() == 0) {
                break;
            }

            String nextPageToken = responseIds.getNextPageToken();

            // For example, with limit 12000: the first ID page yields 49 jobs from index 100, and
            // the next ID page asks for min(12000 - (100 + 5000 - 100), 5000) = 5000. With 10000
            // held, the last ID page asks for 2000, and the loop ends at 12000.
            if (allIssues.size() + issuesCountIds < limitIssues && !StringUtils.isBlank(nextPageToken)) {
                paramsIds.put("nextPageToken", nextPageToken);
                paramsIds.put("maxResults", Math.min(
                        limitIssues - (allIssues.size() + issuesCountIds - startWithIdsAt), 5000));
                // Later ID pages continue from the token and hold no already-fetched issues, so
                // they are used from index 0.
                startWithIdsAt = 0;

                // The next ID page is requested before the current batch is bulk-fetched, so the
                // two overlap.
                requestIds = AsyncRequest.search(connector, paramsIds);
            }
            else {
                requestIds = null;
            }

            // A pool per batch limits the parallel bulk fetches to PARALLEL_REQUESTS. It is shut
            // down in finally even when a fetch fails.
            ForkJoinPool customThreadPool = new ForkJoinPool(PARALLEL_REQUESTS);
            try {
                // The parallel stream is ordered, so the collected list keeps job order, and thus
                // ID order, however the requests finish.
                List<Map> issues = customThreadPool
                        .submit(
                            () -> jobs.parallelStream()
                                    .map(job -> execBulkFetchRequest(params, job).getIssues())
                                    .flatMap(issues_ -> issues_.stream())
                                    .collect(Collectors.toList()))
                        .get();
                allIssues.addAll(issues);
            } finally {
                customThreadPool.shutdown();
            }
        }

        responseFields.setIssues(allIssues);
        // Below the limit, the count actually gathered is exact; at the limit, the total comes
        // from the approximate-count request instead.
        responseFields.setTotal(
                allIssues.size() < limitIssues ? allIssues.size() : requestCount.get().getCount());

        return responseFields;
    }

    /**
     * Search requests take expand as one comma-joined string, so ["names","schema"] becomes
     * "names,schema". fields and properties are copied as given, and jql and paging keys are left
     * to the caller.
     */
    Map<String, Object> toSearchParams(final Map<String, Object> params) {
        Map<String, Object> cloudParams = extractParams(params, "fields", "properties");
        if (params.containsKey("expand")) {
            String expand = String.join(",", (List<String>) params.get("expand"));
            cloudParams.put("expand", expand);
        }
        return cloudParams;
    }

    /**
     * Puts the bulk fetch results back into the order of the requested ids. Ids with no returned
     * issue are dropped, and two returned issues with the same id would make Collectors.toMap
     * throw IllegalStateException.
     */
    private List<Map> sortByIds(String[] ids, List<Map> issues) {
        Map<String, Map> issuesById = issues.stream().collect(Collectors.toMap(issue -> (String)issue.get("id"), issue -> issue));

        return Arrays.stream(ids)
                .map(id -> issuesById.get(id))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private JQLResponse execBulkFetchRequest(final Map<String, Object> params, final String[] ids) {
        // Checked only when assertions are enabled; createJobs' default group size of 100 keeps
        // every group within it. Unlike the search, expand is forwarded here unchanged.
        assert ids.length <= 100;

        Map<String, Object> paramsBulk = extractParams(params, "fields", "properties", "expand");
        paramsBulk.put("issueIdsOrKeys", Arrays.asList(ids));

        ResponseEntity<JQLResponse> response = connector.executeRequest(
                Request.MethodType.POST, PATH_BULKFETCH, paramsBulk, JQLResponse.class);
        ResponseChecker.checkStatus(response);

        JQLResponse jqlResponse = response.getBody();
        jqlResponse.setIssues(sortByIds(ids, jqlResponse.getIssues()));

        return jqlResponse;
    }

    /**
     * Keys absent from params are left out rather than mapped to null.
     */
    private Map<String, Object> extractParams(final Map<String, Object> params, final String... keys) {
        final Map<String, Object> extractedParams = new HashMap<>();
        Arrays.stream(keys).forEach(k -> {
            if (params.containsKey(k)) {
                extractedParams.put(k, params.get(k));
            }
        });
        return extractedParams;
    }

    private int countIssues(final JQLResponse jqlResponse) {
        // A null issue list counts as 0.
        return jqlResponse.getIssues() != null ? jqlResponse.getIssues().size() : 0;
    }


    private List<String[]> createJobs(final List<Map> issues, final int startAt) {
        return createJobs(issues, startAt, 100);
    }

    /**
     * Splits the ids from startAt onward into consecutive chunks of pageSize. For example, 250
     * issues with startAt 100 and pageSize 100 give [100,200) and [200,250). It returns an empty
     * list when issues is null or has nothing past startAt, which ends the loop in
     * executeSearchStrategy.
     */
    List<String[]> createJobs(final List<Map> issues, final int startAt, final int pageSize) {
        List<String[]> jobs = new ArrayList<>();

        if (issues != null && issues.size() > startAt) {
            final String[] allIds = issues.stream()
                    .map(issue -> (String) issue.get("id"))
                    .collect(Collectors.toList()).toArray(new String[issues.size()]);

            for (int i = startAt; i < allIds.length; i += pageSize) {
                jobs.add(Arrays.copyOfRange(allIds, i, Math.min(
                                i + pageSize,
                                allIds.length
                        )
                ));
            }
        }

        return jobs;
    }

}
