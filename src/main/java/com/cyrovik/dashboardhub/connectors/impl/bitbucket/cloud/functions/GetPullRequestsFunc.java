/*
 * Lists a repository's pull requests with caller-supplied parameters. It follows further pages
 * only when loadAll is set, up to a 1000-item threshold that is checked between pages.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import static java.lang.String.format;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetPullRequestsFunc extends BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetPullRequestsFunc.class);

    private final String workspace;

    public GetPullRequestsFunc(ServerConnector serverConnector, String workspace)
    {
        super(serverConnector);
        this.workspace = workspace;
    }

    public ResponseEntity<List> exec (String repoSlug, Map<String, String> params, boolean loadAll) {
        String path = format("/2.0/repositories/%s/%s/pullrequests", workspace, repoSlug);
        List<Map> prs = getData(path, params, 1000, loadAll);
        // Adds repo_slug to each map so the result can be passed to GetPrInfoFunc, which needs
        // that key.
        prs.stream().forEach(pr -> pr.put("repo_slug", repoSlug));
        return new ResponseEntity(prs, HttpStatus.OK);
    }
}
