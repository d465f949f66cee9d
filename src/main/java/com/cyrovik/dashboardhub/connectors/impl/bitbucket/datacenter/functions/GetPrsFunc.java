/*
 * Loads all pull requests of one repository with no query parameters, tags each with its
 * repository slug, and returns the list with status 200.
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

public class GetPrsFunc extends BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetPrsFunc.class);
    public static final String PATH_PATTERN = "/rest/api/1.0/projects/%s/repos/%s/pull-requests";

    public GetPrsFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    public ResponseEntity<List> exec(String projectKey, String repoSlug) {
        String path = String.format(PATH_PATTERN, projectKey, repoSlug);
        // loadAll is always on, so pages of the default 50 are fetched until the last page or
        // until 1000 are held, which takes up to 20 requests.
        List<Map> prs = getData(path, Collections.emptyMap(), 1000, true);
        prs.stream().forEach(pr -> {
            // Only "repo_slug" is added; pull requests from here carry no "project" key, which
            // GetPrInfoFunc reads.
            pr.put("repo_slug", repoSlug);
        });

        return new ResponseEntity<>(prs, HttpStatus.OK);
    }
}
