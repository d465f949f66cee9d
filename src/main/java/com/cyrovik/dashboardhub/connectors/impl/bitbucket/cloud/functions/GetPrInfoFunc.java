/*
 * Builds a detailed pull-request map from a summary map. It refetches the pull request by
 * repo_slug and id, checks the status, and, when asked, attaches the source commit under "commit".
 * The summary maps from GetPrsFunc and GetPullRequestsFunc carry the repo_slug key this needs.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import static java.lang.String.format;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetPrInfoFunc extends BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetPrInfoFunc.class);

    private final String workspace;

    public GetPrInfoFunc(ServerConnector serverConnector, String workspace)
    {
        super(serverConnector);
        this.workspace = workspace;
    }

    Map getPullRequest(Map pullRequest) {
        String repoSlug = (String) pullRequest.get("repo_slug");
        // The id must be an Integer for the cast to succeed; a missing repo_slug or id puts the
        // text null into the path.
        Integer repoId = (Integer) pullRequest.get("id");
        String path = format("/2.0/repositories/%s/%s/pullrequests/%s", workspace, repoSlug, repoId);
        ResponseEntity<Map> response = connector.executeRequest(path, Collections.emptyMap(), Map.class);
        checkStatus(response);
        return response.getBody();
    }

    Map getCommit(Map pullRequest) {
        String repoSlug = (String) pullRequest.get("repo_slug");
        // Requires source.commit.hash in the summary, and any missing level throws
        // NullPointerException. The commit response's status is not checked, so an error body
        // would be attached as is.
        String hash = (String) ((Map) ((Map) pullRequest.get("source")).get("commit")).get("hash");
        ResponseEntity<Map> response = new GetCommitFunc(this.connector, workspace).exec(repoSlug, hash);
        return response.getBody();
    }

    public ResponseEntity<Map> exec(Map pullRequest, List<String> expand) {
        Map prData = getPullRequest(pullRequest);

        // expand must not be null, and only its "commit" entry has any effect.
        if (expand.contains("commit")) {
            Map commitData = getCommit(pullRequest);
            prData.put("commit", commitData);
        }

        return new ResponseEntity(prData, HttpStatus.OK);
    }
}
