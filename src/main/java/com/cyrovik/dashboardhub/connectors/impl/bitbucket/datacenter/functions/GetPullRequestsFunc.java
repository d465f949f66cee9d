/*
 * Lists pull requests of one repository using the caller's params and loadAll, with a cap of 1000
 * elements. Each one is tagged, and the list is returned with status 200.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetPullRequestsFunc extends BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetPullRequestsFunc.class);
    public static final String PATH_PATTERN = "/rest/api/1.0/projects/%s/repos/%s/pull-requests";

    public GetPullRequestsFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    public ResponseEntity<List> exec(String projectKey, String repoSlug, Map<String, String> params, boolean loadAll) {
        String path = String.format(PATH_PATTERN, projectKey, repoSlug);
        List<Map> prs = getData(path, params, 1000, loadAll);
        // The added "repo_slug" and "project" keys are what GetPrInfoFunc reads to build its
        // request paths, so a pull request from this list can go straight to getPrInfo.
        prs.stream().forEach(pr -> {
            pr.put("repo_slug", repoSlug);
            pr.put("project", projectKey);
        });

        return new ResponseEntity<>(prs, HttpStatus.OK);
    }
}
