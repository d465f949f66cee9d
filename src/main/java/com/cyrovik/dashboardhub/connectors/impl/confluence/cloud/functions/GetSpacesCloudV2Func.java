/*
 * Fetches spaces from the v2 API and wraps the paged list in a ResponseEntity with status OK; a
 * failing page raises in getAllElements before a response is built.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetSpacesCloudV2Func extends ConfluenceCloudV2BaseFunc {
    private static final String PATH = "/api/v2/spaces";

    public GetSpacesCloudV2Func(ServerConnector connector) {
        super(connector);
    }

    public ResponseEntity<List> getSpaces(Map params, Map options) {
        Map mParams = (params != null) ? new HashMap(params) : new HashMap();
        if(mParams.containsKey("keys")) {
            List<String> keys = (List) params.get("keys");
            // The key list is sent as one comma-joined value: [A, B] becomes "A,B".
            mParams.replace("keys", keys.stream().collect(Collectors.joining(",")));
        }

        List allElements = getAllElements(PATH, mParams, options, 1000);
        return new ResponseEntity(allElements, HttpStatus.OK);
    }
}
