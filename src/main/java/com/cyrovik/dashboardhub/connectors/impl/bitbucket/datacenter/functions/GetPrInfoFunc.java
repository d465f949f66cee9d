/*
 * Fetches the details of one pull request. When "commit" is in the expand list, it also fetches
 * the latest commit of the source branch and adds it to the details under "commit". The input map
 * must carry the "repo_slug" and "project" keys that GetPullRequestsFunc adds to each listed pull
 * request, plus the server's "id" and "fromRef".
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetPrInfoFunc extends BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetPrInfoFunc.class);
    public static final String PATH_PR_INFO = "/rest/api/1.0/projects/%s/repos/%s/pull-requests/%s?avatarSize=128";


    public GetPrInfoFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    Map getPullRequest(Map pullRequest) {
        String repoSlug = (String) pullRequest.get("repo_slug");
        Integer repoId = (Integer) pullRequest.get("id");
        String project =  (String) pullRequest.get("project");
        String path = String.format(PATH_PR_INFO, project, repoSlug, repoId);
        ResponseEntity<Map> response = connector.executeRequest(path, Collections.emptyMap(), Map.class);
        // An error status throws BadRequestToSourceException here, so exec never reaches the
        // commit lookup.
        checkStatus(response);
        return response.getBody();
    }

    Map getCommit(Map pullRequest) {
        String repoSlug = (String) pullRequest.get("repo_slug");
        // The hash comes from the listed pull request's fromRef.latestCommit, not from the freshly
        // fetched details.
        String hash = (String)((Map)pullRequest.get("fromRef")).get("latestCommit");
        String project =  (String) pullRequest.get("project");

        ResponseEntity<Map> response = new GetCommitFunc(connector).exec(project, repoSlug, hash);
        // GetCommitFunc does no status check, so the body of whatever response came back is used.
        return response.getBody();
    }

    public ResponseEntity<Map> exec(Map pullRequest, List<String> expand) {
        Map prData = getPullRequest(pullRequest);

        // expand must not be null. With expand ["commit"] two requests are made and the commit map
        // is added; with an empty list only one is made.
        if (expand.contains("commit")) {
            Map commitData = getCommit(pullRequest);
            // prData is the map parsed from the response body, edited in place.
            prData.put("commit", commitData);
        }

        return new ResponseEntity<>(prData, HttpStatus.OK);
    }
}
