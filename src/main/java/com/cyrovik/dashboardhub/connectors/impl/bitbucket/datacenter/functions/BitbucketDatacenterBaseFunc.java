/*
 * Base for the datacenter function objects: it holds the ServerConnector and supplies two helpers
 * that subclasses call after building a path. getData walks the server's start/limit paging, and
 * checkStatus turns any response of 400 or more into a BadRequestToSourceException.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(BitbucketDatacenterBaseFunc.class);
    protected final ServerConnector connector;

    public BitbucketDatacenterBaseFunc(ServerConnector serverConnector) {
        this.connector = serverConnector;
    }

    protected ServerConnector getConnector() {
        return connector;
    }

    public List getData(String path, Map<String, String> params, int elementsLimit, boolean loadAll) {
        // Copied so that writing "start" for later pages never changes the caller's map.
        Map<String, String> mParams = (params != null) ? new HashMap<>(params) : new HashMap<>();
        // putIfAbsent keeps caller values; without them the first request asks for 50 items from
        // offset 0.
        mParams.putIfAbsent("limit", "50");
        mParams.putIfAbsent("start", "0");

        List<Map> elements = new LinkedList<>();
        boolean addMore = true;
        while (addMore) {
            ResponseEntity<Map> response = getConnector().executeRequest(path, mParams, Map.class);
            checkStatus(response);
            Map body = response.getBody();

            // Each body must carry "values" and "isLastPage"; a missing isLastPage throws a
            // NullPointerException when unboxed.
            List<Map> values = (List<Map>) body.get("values");
            elements.addAll(values);
            boolean isLastPage = (boolean) body.get("isLastPage");
            Integer nextPageStart = (body.containsKey("nextPageStart")) ? (Integer) body.get("nextPageStart") : null;
            // Paging goes on only with loadAll set. The cap is checked after a whole page is
            // added, so the result can pass it. With limit 50 and a cap of 500, up to 10 full
            // pages are fetched; with loadAll false exactly one request is made.
            addMore = loadAll && elements.size() < elementsLimit && !isLastPage && nextPageStart != null;

            if (addMore) {
                // The server's nextPageStart becomes the next offset; limit stays unchanged.
                mParams.put("start", nextPageStart + "");
            }
        }

        // A mutable LinkedList of the server's own maps, which callers edit in place.
        return elements;
    }

    public void checkStatus(ResponseEntity response) {
        int responseCode = response.getStatusCode().value();

        // Only 400 and above throw; 3xx responses pass through.
        if (responseCode >= 400) {
            throw new BadRequestToSourceException(response);
        }
    }
}
