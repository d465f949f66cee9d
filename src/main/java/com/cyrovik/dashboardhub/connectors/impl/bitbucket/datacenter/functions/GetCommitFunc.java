/*
 * Fetches one commit of a repository by project key, repository slug and hash, with a single
 * request and no query parameters.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class GetCommitFunc extends BitbucketDatacenterBaseFunc {
    final static String PATH_PATTERN = "/rest/api/1.0/projects/%s/repos/%s/commits/%s";
    private static final Logger log = LoggerFactory.getLogger(GetCommitFunc.class);


    public GetCommitFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    public ResponseEntity<Map> exec(String projectKey, String repoSlug, String hash) {
        String path = String.format(PATH_PATTERN, projectKey, repoSlug, hash);
        // Unlike the getData paths, no status check happens here; the response, error or not, goes
        // back as is to the connector or GetPrInfoFunc.
        return connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }
}
