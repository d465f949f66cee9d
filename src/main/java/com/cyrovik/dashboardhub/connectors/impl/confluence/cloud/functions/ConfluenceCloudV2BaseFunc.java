/*
 * Provides the pagination loop shared by the v2 function classes. getAllElements sends the first
 * request with the caller's parameters plus a default page size, then follows the cursor link in
 * "_links.next", which already carries the query, until no link is returned or the element cap is
 * reached. Results from every page are appended in order to one list.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ConfluenceCloudV2BaseFunc {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfluenceCloudV2BaseFunc.class);
    /**
     * Page size sent as "limit" when the caller gives none.
     */
    private static final int SPACE_PAGINATION_SIZE_v2 = 250;

    protected final ServerConnector connector;

    public ConfluenceCloudV2BaseFunc(ServerConnector connector) {
        this.connector = connector;
    }

    /**
     * Without "all", the caller's "limit" serves both as page size and as cap; with "all" true,
     * the subclass's staticMaxElements is the cap.
     */
    List getAllElements(String path, Map params, Map options, int staticMaxElements) {
        boolean all = options != null ? (boolean) options.getOrDefault("all", false) : false;

        // copy params so the caller's map is not modified
        Map mParams = (params != null) ? new HashMap(params) : new HashMap();
        mParams.putIfAbsent("limit", SPACE_PAGINATION_SIZE_v2);

        // Example: params limit=50 and no "all" gives cap 50, so the loop stops after the first
        // page; "all" true with no limit gives pages of 250 and cap 1000, so at most four pages.
        int maxElements = all ? staticMaxElements : (params != null ? (int) params.getOrDefault("limit", 1000) : 1000);

        boolean hasMoreElements = true;
        String currentPath = path;
        List allElements = new LinkedList<>();
        while(hasMoreElements) {
            ResponseEntity<Map> responseEntity = connector.executeRequest(currentPath, mParams, Map.class);
            // Status is checked before the body is read, so a failed page raises instead of
            // returning partial results.
            ResponseChecker.checkStatus(responseEntity);

            Map response = responseEntity.getBody();
            List spaces = (List) response.get("results");
            allElements.addAll(spaces);

            // "_links" must be present in every response; a missing "next" yields null and ends
            // the loop.
            currentPath = (String) ((Map) response.get("_links")).getOrDefault("next", null);
            // strip the "/wiki" prefix from the next link
            if(currentPath != null && currentPath.startsWith("/wiki")) {
                currentPath = currentPath.substring("/wiki".length());
            }

            // the next link already carries the query parameters
            mParams = Collections.emptyMap();
            // The cap is checked only after a whole page is added, so the result can pass it: with
            // pages of 250 and cap 300, two pages are fetched and 500 elements returned.
            hasMoreElements = currentPath != null && allElements.size() < maxElements;
        }
        return allElements;
    }
}
