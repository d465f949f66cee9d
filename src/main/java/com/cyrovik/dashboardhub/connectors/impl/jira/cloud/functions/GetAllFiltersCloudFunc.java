/*
 * Fetches saved Jira filters, either the favourites list in one call or the filter search results
 * page by page. Favourites are reshaped by txFilter, while search pages are returned as the server
 * sent them. Paging rewrites startAt in a private copy of the caller's params until the server
 * marks the last page or the item limit is reached.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetAllFiltersCloudFunc {

    private static final Logger log = LoggerFactory.getLogger(GetAllFiltersCloudFunc.class);

    static final String PATH_FAV_FILTERS = "/rest/api/2/filter/favourite";
    static final String PATH_GREENHOPPER_FILTERS = "/rest/api/2/filter/search";

    static final int MAX_FILTERS_CLOUD = 1000;

    private final ServerConnector connector;

    public GetAllFiltersCloudFunc(ServerConnector connector) {
        this.connector = connector;
    }

    public ResponseEntity<List> getAllFilters(Map<String, ?> params, Map<String, Object> options) {
        // Only the exact string "true" selects favourites, and then params are ignored.
        if ((options.get("favouritesOnly") != null) && (options.get("favouritesOnly").equals("true"))) {
            List<Map> favourites = getFavouriteFilters();
            return new ResponseEntity(favourites, HttpStatus.OK);
        }
        // maxResults arrives as a list of strings and only the first is parsed, e.g. ["25"] gives
        // 25; a missing key gives 100.
        int maxRequestedValues = (params == null || !params.containsKey("maxResults")) ?
                100 : Integer.parseInt((String) (((List) params.get("maxResults")).get(0)));


        // all must be a Boolean when present; true raises the limit to MAX_FILTERS_CLOUD.
        boolean loadAll = (Boolean) options.getOrDefault("all", false);

        int maxValues = loadAll ? MAX_FILTERS_CLOUD : maxRequestedValues;

        // A maxResults already in params is kept and sent on every request.
        Map<String, Object> mParams = params == null ? new HashMap<>() : new HashMap<>(params);
        mParams.putIfAbsent("startAt", 0);
        mParams.putIfAbsent("maxResults", 100);
        boolean moreData = true; //Do while
        List filters = new LinkedList();
        do {
            ResponseEntity<Map> response = connector.executeRequest(PATH_GREENHOPPER_FILTERS,
                    mParams, Map.class);
            if (response.getStatusCode().value() >= 400) {
                // Error statuses return only that status, dropping pages already gathered.
                return new ResponseEntity(response.getStatusCode());
            }
            Map responseData = response.getBody();
            filters.addAll((List) responseData.get("values"));
            Boolean isLast = (Boolean) responseData.get("isLast");
            int next = (Integer) responseData.get("startAt") + (Integer) responseData.get("maxResults");
            // Whole pages are added before this check, so the list can pass the limit by up to one
            // page; with a limit of 1000 and pages of 30 it stops at 1020.
            if ((isLast == Boolean.TRUE) || (filters.size() >= maxValues)) {
                moreData = false;
            } else {
                mParams.put("startAt", next);
            }
        } while (moreData);
        return new ResponseEntity(filters, HttpStatus.OK);
    }


    List<Map> getFavouriteFilters() {
        ResponseEntity<List> response = connector.executeRequest(PATH_FAV_FILTERS, null, List.class);
        ResponseChecker.checkStatus(response);
        List<Map> filters = response.getBody();
        return filters.stream().map(this::txFilter).collect(Collectors.toList());
    }

    /**
     * Normalises a filter: id as text, favourite defaulting to false, jql taken from query when
     * missing, and self built from the connector URL when absent, e.g. id 10042 gives
     * <url>/rest/api/2/filter/10042.
     */
    Map txFilter(Map rawFilter) {
        Map<String, Object> data = new HashMap<>();
        String id = rawFilter.get("id").toString();
        data.put("id", id);
        data.put("favourite", rawFilter.getOrDefault("favourite", false));
        data.put("name", rawFilter.get("name"));
        if (rawFilter.containsKey("jql")) {
            data.put("jql", rawFilter.get("jql"));
        } else {
            data.put("jql", rawFilter.get("query"));
        }
        if (rawFilter.containsKey("self")) {
            data.put("self", rawFilter.get("self"));
        } else {
            data.put("self", String.format("%s/rest/api/2/filter/%s", connector.getURL(), id));
        }
        return data;
    }
}
