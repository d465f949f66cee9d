/*
 * Searches repositories across all projects at the server's latest repos endpoint. The caller's
 * params go to getData as query parameters with a cap of 500, and the list comes back with status
 * 200.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class SearchRepositoriesFunc extends BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(SearchRepositoriesFunc.class);
    private static final String PATH = "/rest/api/latest/repos";


    public SearchRepositoriesFunc(ServerConnector connector) {
        super(connector);
    }


    public ResponseEntity<List> exec(Map<String, String> params, boolean loadAll) {
        // isValid relies on this call with limit 1 and loadAll false, so a single one-item request
        // decides validity.
        List<Map> repos = getData(PATH, params, 500, loadAll);
        return new ResponseEntity<>(repos, HttpStatus.OK);
    }


}
