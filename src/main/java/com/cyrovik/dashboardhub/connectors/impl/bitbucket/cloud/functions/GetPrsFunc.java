/*
 * Loads a repository's pull requests across pages with only the base paging defaults as
 * parameters, stopping once at least 1000 are gathered or the pages run out.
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

public class GetPrsFunc extends BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetPrsFunc.class);

    private final String workspace;

    public GetPrsFunc(ServerConnector serverConnector, String workspace) {
        super(serverConnector);
        this.workspace = workspace;
     }


    public ResponseEntity<List> exec (String repoSlug) {
        String path = format("/2.0/repositories/%s/%s/pullrequests", workspace, repoSlug);
        List<Map> prs = getData(path, Collections.emptyMap(), 1000, true);
        // Tags each map with repo_slug, because GetPrInfoFunc reads that key to refetch details.
        prs.stream().forEach(pr -> pr.put("repo_slug", repoSlug));
        return new ResponseEntity(prs, HttpStatus.OK);
    }

}
