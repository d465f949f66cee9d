/*
 * Counts the results of any paged datacenter endpoint. It loads pages through getData with loadAll
 * forced on and returns the number of elements collected with status 200.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class BitbucketCountResultsFunc extends BitbucketDatacenterBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(BitbucketCountResultsFunc.class);

    public BitbucketCountResultsFunc(ServerConnector serverConnector) {
        super(serverConnector);
    }

    public ResponseEntity<Integer> exec(String path, Map<String, String> params) {
        // The caller's map is copied so forcing the page size leaves it unchanged; null params
        // count as empty.
        Map<String, String> mParams = (params == null) ? new HashMap<>() : new HashMap<>(params);
        // Overrides any caller limit. Counting stops at the first page that brings the total to
        // 1000 or more: pages of 25 stop after 40 requests at 1000, pages of 30 after 34 requests
        // at 1020.
        mParams.put("limit", "1000");

        List data = getData(path, mParams, 1000, true);
        return new ResponseEntity<>(data.size(), HttpStatus.OK);
    }
}
