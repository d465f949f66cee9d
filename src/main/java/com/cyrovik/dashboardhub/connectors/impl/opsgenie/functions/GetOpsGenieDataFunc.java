/*
 * Fetches a list endpoint through a ServerConnector using offset/limit paging and gathers every
 * page's "data" array into one list. The caller's params are copied, given an offset of 0 and a
 * limit of 100 where absent, and stripped of the "loadAll" flag before being sent. exec then
 * loops, asking getNextURL whether the response's "paging" block names a next page, and follows it
 * only when loadAll is true. The returned entity carries the status code of the last response.
 */
package com.cyrovik.dashboardhub.connectors.impl.opsgenie.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetOpsGenieDataFunc {
    private static final Logger log = LoggerFactory.getLogger(GetOpsGenieDataFunc.class);

    private final String path;
    private final ServerConnector connector;

    public GetOpsGenieDataFunc(ServerConnector _connector, String path) {
        this.connector=_connector;
        this.path=path;
    }

    public ResponseEntity<List> exec(final Map<String, String> params){
        // loadAll is false when params is null or the key is missing, and Boolean.parseBoolean
        // treats any value other than "true" (case-insensitive) as false.
        final boolean loadAll = params != null && Boolean.parseBoolean(params.getOrDefault("loadAll", "false"));
        int currentOffset=0;

        Map<String, Object> mParams = (params != null)? new HashMap<>(params) : new HashMap<>();
        // putIfAbsent keeps a caller-supplied offset or limit, so those stay strings while the
        // defaults are Integers.
        mParams.putIfAbsent("offset", currentOffset);
        // Default limit.
        mParams.putIfAbsent("limit", 100);

        // Remove from parammeters direct to ops genie API.
        mParams.remove("loadAll");

        int responseCode=200;
        List<Map> result = new LinkedList<>();
        boolean getMoreData = true;
        while(getMoreData){
            final ResponseEntity<Map> response = connector.executeRequest(this.path, mParams, Map.class);
            responseCode = response.getStatusCode().value();
            // Any 4xx or 5xx status aborts the whole load, and pages already collected are
            // dropped.
            if(responseCode>= 400 ) throw new BadRequestToSourceException(response);
            Map responseData = response.getBody();
            List<Map> values = (List) responseData.get("data");
            result.addAll(values);
            final String nextURL = getNextURL(responseData);
            // Paging stops when the response has no paging.next, or after the first page when
            // loadAll is false.
            getMoreData = (nextURL != null) && loadAll;
            if(getMoreData){
                // The offset advances by the number of items actually returned, not by the limit;
                // offset 0 with 100 items returned gives a next offset of 100.
                currentOffset += values.size();
                mParams.put("offset", currentOffset);
            }
        }
        return new ResponseEntity<List>(result, HttpStatus.valueOf(responseCode));
    }

    /**
     * Get the next page URL from API response data.
     */
    String getNextURL(Map responseBody){
        // Only the presence of paging.next matters to exec; the URL itself is never requested.
        Map paging = (Map) responseBody.get("paging");
        return (paging != null)? (String) paging.get("next") : null;
    }
}
