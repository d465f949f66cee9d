/*
 * Runs an object search on a server instance by GETting the search path with page numbers starting
 * at 1. The objectEntries and objectTypeAttributes of every page are merged into one map, which is
 * returned with status OK. If any page returns a status of 400 or more,
 * BadRequestToSourceException is thrown and the pages gathered so far are dropped.
 */
package com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.opsgenie.functions.GetOpsGenieDataFunc;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class SearchByIQLFunc {

    private static final Logger log = LoggerFactory.getLogger(GetOpsGenieDataFunc.class);
    private static final int MAX_ELEMENTS = 1001;
    public static final String PATH = "/aql/objects";

    private final ServerConnector connector;

    public SearchByIQLFunc(ServerConnector serverConnector) {
        this.connector = serverConnector;
    }

    public ResponseEntity<Map> exec(final Map<String, String> params) {
        final Map<String, String> mParams = params == null ? new HashMap<>() : new HashMap<>(params);
        // The page size defaults to 50. qlQuery is taken from "iql" unless the caller already
        // supplied one, and "iql" stays in the params, so it is sent as well.
        mParams.putIfAbsent("resultPerPage","50");
        mParams.putIfAbsent("qlQuery", mParams.get("iql"));


        final List<Map> objectEntries = new LinkedList<>();
        final List<Map> objectTypeAttributes = new LinkedList<>();

        IQLResponse result;
        int page = 1;
        boolean hasMore = true;
        while (hasMore) {

            // The post-increment means the first request uses page=1 and the next uses page=2.
            mParams.put("page", ""+ page++);
            final ResponseEntity<IQLResponse> responseEntity = connector.executeRequest(PATH, mParams, IQLResponse.class);

            if(responseEntity.getStatusCode().value() >= 400){
                throw new BadRequestToSourceException(responseEntity);
            }

            result = responseEntity.getBody();
            objectEntries.addAll(result.getObjectEntries());
            objectTypeAttributes.addAll(result.getObjectTypeAttributes());

            // Fetching goes on while the reported pageNumber is below the reported pageSize and
            // fewer than 1001 entries are collected. For example, a response with pageNumber 3 and
            // pageSize 3 ends the loop.
            hasMore = (result.getPageNumber() < result.getPageSize()) && (objectEntries.size() < MAX_ELEMENTS);

        }

        // Builds the same two keys that SearchByAQLCloudFunc returns.
        final Map data = new HashMap();
        data.put("objectEntries", objectEntries);
        data.put("objectTypeAttributes", objectTypeAttributes);
        return new ResponseEntity(data, HttpStatus.OK);

    }

}
