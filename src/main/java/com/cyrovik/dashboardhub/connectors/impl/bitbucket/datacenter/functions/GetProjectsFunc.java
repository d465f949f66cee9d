/*
 * Lists the projects of the datacenter server through getData with an element cap of 500, passing
 * options and loadAll through, and wraps the list in a 200 response.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetProjectsFunc extends BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetProjectsFunc.class);
    final static String PATH = "/rest/api/1.0/projects";

    public GetProjectsFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    public ResponseEntity<List> exec(Map<String, String> options, boolean loadAll) {
        // With the default page size of 50 and loadAll set, up to 10 full pages are fetched before
        // the cap stops paging.
        List workspaces = getData(PATH, options, 500, loadAll);
        return new ResponseEntity<>(workspaces, HttpStatus.OK);
    }
}
