/*
 * Collects spaces from the space endpoint page by page and returns them in a ResponseEntity with
 * status OK, or the first error status with no body. The cap is the requested limit, at most 1000,
 * and "all" sets it to 1000.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetSpacesFunc {
    private static final Logger log = LoggerFactory.getLogger(GetSpacesFunc.class);

    private final ServerConnector connector;

    public GetSpacesFunc(ServerConnector connector) {
        this.connector = connector;
    }

    public ResponseEntity<List> getSpaces(Map params, Map options) {
        // Null options or params are accepted and treated as empty.
        boolean all = options != null ? (boolean) options.getOrDefault("all", false) : false;
        Map mParams = params != null ? new HashMap(params) : new HashMap();

        mParams.putIfAbsent("start", 0);
        mParams.put("limit", all ? 1000 : mParams.getOrDefault("limit", 1000));

        // For example, limit 50 gives a cap of 50, and limit 5000 gives 1000.
        int maxSpaces = Math.min((int) mParams.get("limit"), 1000);

        boolean moreSpaces = true;

        List result = new LinkedList();

        while (moreSpaces) {
            ResponseEntity<Map> responseEntity = connector.executeRequest("/rest/api/space", mParams, Map.class);

            // An error status on any page discards the spaces already collected.
            if (responseEntity.getStatusCode().value() >= 400) {
                return new ResponseEntity(responseEntity.getStatusCode());
            }

            Map response = responseEntity.getBody();

            List spaces = (List) response.get("results");

            int limit = (int) response.get("limit");
            int next = (int) response.get("start") + limit;

            result.addAll(spaces);

            // Continues only while a page is full and the cap is not reached. If the server lowers
            // the limit, for example to 100 against a requested 150, a second page is fetched and
            // the result can reach 200.
            moreSpaces = spaces.size() >= limit && result.size() < maxSpaces;

            if (moreSpaces) {
                mParams.put("start", next);
                mParams.put("limit", limit);
            }
        }

        return new ResponseEntity<>(result, HttpStatus.OK);
    }
}
