/*
 * Counts the items behind a Bitbucket Cloud listing path by requesting a single-item page and
 * reading the total from the response's "size" field.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class BitbucketCountResultsFunc {
    private static final Logger log = LoggerFactory.getLogger(BitbucketCountResultsFunc.class);

    protected final ServerConnector connector;

    public BitbucketCountResultsFunc(ServerConnector serverConnector) {
        this.connector = serverConnector;
    }

    protected ServerConnector getConnector() {
        return this.connector;
    }

    public ResponseEntity<Integer> exec(String path, Map<String, String> params) {
        Map<String, String> mParams = params == null ? new HashMap<>() : new HashMap<>(params);
        // pagelen is overwritten rather than defaulted, so a caller's page size cannot enlarge the
        // request.
        mParams.put("pagelen", "1");

        ResponseEntity<Map> res = connector.executeRequest(path, mParams, Map.class);
        ResponseChecker.checkStatus(res);

        // A body without "size" counts as 0; a value that is not an Integer fails the cast.
        int size = (int) res.getBody().getOrDefault("size", 0);

        return new ResponseEntity(size, res.getStatusCode());
    }
}
