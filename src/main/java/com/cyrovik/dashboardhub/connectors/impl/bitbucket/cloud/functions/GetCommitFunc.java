/*
 * Fetches one commit by repository slug and hash within the given workspace and returns the
 * connector's response unchanged, without calling checkStatus.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import static java.lang.String.format;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class GetCommitFunc extends BitbucketCloudBaseFunc {
    final static String PATH_PATTERN = "/2.0/repositories/%s/%s/commit/%s";
    private static final Logger log = LoggerFactory.getLogger(GetCommitFunc.class);

    private final String workspace;

    public GetCommitFunc(ServerConnector serverConnector, String workspace)
    {
        super(serverConnector);
        this.workspace = workspace;
    }

    /**
     * GetPrInfoFunc also calls this and reads only the body, so an error status there goes
     * unnoticed.
     */
    public ResponseEntity<Map> exec(String repoSlug, String hash) {
        String path = format(PATH_PATTERN, workspace, repoSlug, hash);
        return connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }
}
