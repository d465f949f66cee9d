/*
 * Fetches Confluence spaces page by page from a configured path and merges them into one OK
 * response. If any page fails, it returns a bodyless response carrying that page's error status
 * and drops the pages already read.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetSpacesFunc {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetSpacesFunc.class);

    private final ServerConnector connector;

    private String path;

    public GetSpacesFunc(ServerConnector connector, String path) {
        this.connector = connector;
        this.path = path;
    }

    public ResponseEntity<List> getSpaces(Map params, Map options) {

        boolean all = options != null ?
                (boolean) options.getOrDefault("all", false) : false;

        Map mParams = params != null ? new HashMap<>(params) : new HashMap<>();

        mParams.putIfAbsent("start", 0);
        // The requested limit is always replaced, so when all is false maxSpaces equals this page
        // size, and a full first page ends the loop if the server honours it.
        mParams.put("limit", ConfluenceConnector.SPACE_PAGINATION_SIZE);

        int maxSpaces = all ?
                ConfluenceConnector.MAX_SPACES :
                (int) mParams.getOrDefault("limit", 1000);

        boolean moreSpaces = true;

        List result = new LinkedList<>();

        while (moreSpaces) {
            ResponseEntity<Map> responseEntity = connector.executeRequest(path, mParams, Map.class);

            if (responseEntity.getStatusCode().value() >= 400) {
                return new ResponseEntity(responseEntity.getStatusCode());
            }

            Map response = responseEntity.getBody();
            List spaces = (List) response.get("results");
            int limit = (int) response.get("limit");
            // The next start comes from the server's echoed start and limit; for example, start 25
            // with limit 25 requests start 50.
            int next = (int) response.get("start") + limit;

            result.addAll(spaces);

            // A page shorter than limit is taken as the last one.
            moreSpaces = spaces.size() >= limit && result.size() < maxSpaces;

            if (moreSpaces) {
                mParams.put("start", next);
                mParams.put("limit", limit);
            }
        }

        return new ResponseEntity(result, HttpStatus.OK);
    }
}
