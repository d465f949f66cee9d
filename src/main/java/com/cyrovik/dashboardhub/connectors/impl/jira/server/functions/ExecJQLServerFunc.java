/*
 * Fetches Jira Server search results by POSTing the caller's JQL parameters to the search
 * endpoint. It requests the first page alone, and when more issues are both wanted and available
 * it requests the remaining pages in parallel on a dedicated ForkJoinPool. The first page's
 * response object is returned, with its issue list replaced by the first-page issues followed by
 * the later pages in offset order.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.server.functions;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.configs.JiraIntegrationProperties;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ExecJQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.springframework.http.ResponseEntity;

/**
 * Class that retrieves the JQL search results from Jira
 */
public class ExecJQLServerFunc extends ExecJQLFunc {

    static final String PATH = "/rest/api/2/search";

    public ExecJQLServerFunc(ServerConnector connector, JiraIntegrationProperties jiraProps) {
        super(connector, jiraProps);
    }

    @Override
    protected JQLResponse executeSearchStrategy(final Map<String, Object> mParams, final int limitIssues) throws Exception {
        // The cast unboxes an Integer, so "maxResults" must be absent or an Integer; when absent
        // the default page size is used.
        int tmpPageSize = (int) mParams.getOrDefault("maxResults", DEFAULT_PAGE_SIZE);

        // Negative or oversized values fall back to DEFAULT_PAGE_SIZE; zero is kept, and it later
        // skips the extra-page requests.
        if (tmpPageSize < 0 || tmpPageSize > DEFAULT_PAGE_SIZE) {
            tmpPageSize = DEFAULT_PAGE_SIZE;
        }

        final int pageSize = tmpPageSize;
        // Writes the clamped size back into the caller's map so that every per-page copy built
        // from it uses the same page size.
        mParams.put("maxResults", pageSize);
        mParams.putIfAbsent("startAt", 0);

        // Stays empty when one page is enough, so only the first page's issues end up in the
        // result.
        List<Map> issues = new LinkedList<>();
        ResponseEntity<JQLResponse> response = connector.executeRequest(Request.MethodType.POST, PATH, mParams, JQLResponse.class);

        ResponseChecker.checkStatus(response);

        JQLResponse jqlResponse = response.getBody();

        // Example: pageSize 50, total 230, limitIssues 120, first page 50 issues gives remaining =
        // min(230,120) - 50 = 70 and pendingJobs = ceil(70/50) = 2, with startAt 50 and 100.
        if (pageSize > 0 && jqlResponse.getIssues().size() < limitIssues && jqlResponse.getTotal() > pageSize) {

            int remainingIssues = Math.min(jqlResponse.getTotal(), limitIssues) - jqlResponse.getIssues().size();
            final int pendingJobs = (int) Math.ceil((double)remainingIssues / pageSize);
            List<Map> jobs = new LinkedList<>();

            for (int i = 0; i < pendingJobs; i++) {
                Map<String, Object> localParams = new HashMap<>(mParams);
                localParams.put("startAt", pageSize * (i + 1));
                jobs.add(localParams);
            }

            // Running the parallel stream inside a task submitted to this pool makes its work use
            // at most PARALLEL_REQUESTS threads of this pool instead of the common pool.
            ForkJoinPool customThreadPool = new ForkJoinPool(PARALLEL_REQUESTS);

            try {
                // The stream is ordered, so the collected list keeps the pages in startAt order; a
                // failure in any page surfaces from get() as an ExecutionException.
                issues = customThreadPool.submit(() -> jobs.parallelStream()
                        .map(localParams -> {
                            ResponseEntity<JQLResponse> localResponse = connector.executeRequest(Request.MethodType.POST, PATH, localParams, JQLResponse.class);
                            ResponseChecker.checkStatus(localResponse);
                            JQLResponse result = localResponse.getBody();
                            return result.getIssues();
                        })
                        .flatMap(localIssues -> localIssues.stream())
                        .collect(Collectors.toList())
                ).get();
            } finally {
                // Shutting down in finally releases the pool's threads even when a page request
                // fails.
                customThreadPool.shutdown();
            }
        }

        // Inserting at index 0 puts the first page ahead of the parallel pages, so issues stay in
        // search order.
        issues.addAll(0, jqlResponse.getIssues());
        jqlResponse.setIssues(issues);

        return jqlResponse;
    }
}
