/*
 * Lists workspaces by handing a fixed path, the caller's options and an element cap of 500 to the
 * inherited getData. It returns whatever list comes back with status 200, whatever its content.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetWorkspacesFunc extends BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(GetWorkspacesFunc.class);
    final static String PATH = "/2.0/workspaces";

    public GetWorkspacesFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    public ResponseEntity<List> exec(Map<String, String> options, boolean loadAll) {
        // loadAll is passed straight through, so getData alone decides how many pages are fetched.
        List workspaces = getData(PATH, options, 500, loadAll);
        return new ResponseEntity<>(workspaces, HttpStatus.OK);
    }
}
