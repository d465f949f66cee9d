/*
 * Lists the repositories of one workspace. The path is built from the workspace once, at
 * construction. Each exec call hands that path, the params, an element cap of 500 and loadAll to
 * the inherited getData, then wraps the list in a 200 response.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetRepositoriesFunc extends BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetRepositoriesFunc.class);
    private static final String PATH_PATTERN = "/2.0/repositories/%s";
    private final String path;

    public GetRepositoriesFunc(ServerConnector serverConnector, String workspace) {
        super(serverConnector);
        // Fixing the path here ties one instance to a single workspace; a null workspace becomes
        // the text "null" in the path.
        path = String.format(PATH_PATTERN, workspace);
    }

    public ResponseEntity<List> exec(Map<String, String> params, boolean loadAll) {
        List<Map> repos = getData(path, params, 500, loadAll);
        return new ResponseEntity<>(repos, HttpStatus.OK);
    }
}
