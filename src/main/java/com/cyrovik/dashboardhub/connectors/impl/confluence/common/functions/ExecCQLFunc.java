/*
 * Runs a CQL query against a configured REST path and follows the response's next links,
 * collecting the results of every page into one list. execCQL builds the first request from the
 * caller's params, then hands each parsed body to getURLNext to find the following page. The
 * connector and path are fixed per instance.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ExecCQLFunc {

    private static final Logger log = LoggerFactory.getLogger(ExecCQLFunc.class);

    private final ServerConnector connector;

    private String path;

    public ExecCQLFunc(ServerConnector connector, String path) {
        this.connector = connector;
        this.path = path;
    }

    /**
     * Returns the URL-decoded _links.next value, or null when either key is absent or decoding
     * fails; a null return ends paging in execCQL.
     */
    private String getURLNext(Map response) {
        try {
            if (!response.containsKey("_links")) {
                return null;
            }

            Map links = (Map) response.get("_links");
            String urlNext = (String) links.get("next");

            return urlNext == null ? null : URLDecoder.decode(urlNext, StandardCharsets.UTF_8.name());
        } catch (IOException ioe) {
            log.warn("Problems decoding an URL", ioe);
            return null;
        }
    }

    public List execCQL(Map params, Map<String, Object> options) {

        // These casts run outside the try, so a non-boolean all or a non-integer start or limit
        // throws ClassCastException straight to the caller.
        boolean all = (boolean) options.getOrDefault("all", true);

        int start = (int) params.getOrDefault("start", 0);
        int limit = (int) params.getOrDefault("limit", ConfluenceConnector.CQL_PAGINATION_SIZE);
        // Copying keeps the caller's params map untouched while start, limit and expand are added.
        Map mParams = new HashMap(params);
        mParams.put("start", start);
        mParams.put("limit", limit);

        if (options.containsKey("expand")) {
            mParams.put("expand", options.get("expand"));
        }

        String url = path;
        try {
            List data = new LinkedList<>();

            boolean moreData;
            do {
                ResponseEntity<Map> response = connector.executeRequest(url, mParams, Map.class);

                // Check response is sucessful to avoid throw a NPE in case of not 200 http status code
                ResponseChecker.checkStatus(response);

                Map result = response.getBody();

                List currentData = (List) result.get("results");
                data.addAll(currentData);

                // Link to the next page from the confluence response
                String nextURL = getURLNext(result);

                // Stop after 1000 results
                moreData = all && nextURL != null && data.size() < ConfluenceConnector.MAX_CQL;

                if (moreData) {
                    url = nextURL;
                    // The next link is requested as given, so the first page's parameters are not
                    // sent again with it.
                    mParams = Collections.emptyMap();
                }
            } while (moreData);

            return data;

        } catch (BadRequestToSourceException bre) {
            throw bre;
        } catch (Exception ex) {
            log.error("Bad data", ex);
            throw new RuntimeException(ex);
        }
    }
}
