/*
 * Lists the repositories of one project on a datacenter server. The project key is formatted into
 * the path, and pages are fetched through getData with a cap of 500 elements; the list comes back
 * with status 200.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetRepositoriesFunc extends BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetRepositoriesFunc.class);
    private static final String PATH_PATTERN = "/rest/api/1.0/projects/%s/repos";


    public GetRepositoriesFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    public ResponseEntity<List> exec(String projectKey, Map<String, String> params, boolean loadAll) {
        String path = String.format(PATH_PATTERN, projectKey);
        // Params such as limit and start override getData's defaults of 50 and 0; loadAll false
        // gives only the first page.
        List<Map> repos = getData(path, params, 500, loadAll);
        return new ResponseEntity<>(repos, HttpStatus.OK);
    }
}
