/*
 * Runs a CQL search against the content search endpoint and, when the "all" option is true,
 * follows the server's "next" links recursively. Each page's results are appended after the ones
 * before it. A recursive call passes the decoded next link in options["url"]; that request then
 * uses the link instead of the search path. In that case the caller's parameters are dropped, and
 * only expand and, if needed, an empty cql are added.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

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

    public ExecCQLFunc(ServerConnector connector) {
        this.connector = connector;
    }

    /**
     * Returns the decoded "_links.next" value, or null when there are no links, no next entry, or
     * decoding fails.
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
        // These casts need a Boolean for "all" and Integers for "start" and "limit"; other types
        // throw ClassCastException.
        boolean all = (boolean) options.getOrDefault("all", false);
        int start = (int) params.getOrDefault("start", 0);
        int limit = (int) params.getOrDefault("limit", 1000);
        String url = null;

        Map mParams;

        // A next link already carries its own query, so the caller's params are not copied.
        if (options.containsKey("url")) {
            url = (String) options.get("url");

            mParams = new HashMap();
        } else {
            mParams = new HashMap(params);
        }

        if (options.containsKey("expand")) {
            mParams.put("expand", options.get("expand"));
        }

        // When no cql is given, an empty cql parameter is still sent.
        if (params.get("cql") == null) {
            mParams.put("cql", "");
        }

        ResponseEntity<Map> responseEntity = connector.executeRequest(url != null ? url : "/rest/api/content/search", mParams, Map.class);

        // An error status logs and yields an empty list. On a later page this keeps the results
        // already gathered and just adds nothing.
        if (responseEntity.getStatusCode().value() >= 400) {
            log.error("Problems with cql request: " + responseEntity);

            return Collections.emptyList();
        }

        Map response = responseEntity.getBody();

        List data = (List) response.get("results");

        // Paging uses the start and limit the server returns, not the ones requested; for example
        // start 0 and limit 25 give next 25.
        start = (int) response.get("start");
        limit = (int) response.get("limit");

        int next = start + limit;

        String nextURL = getURLNext(response);

        // Paging stops once start+limit reaches 1000. With limit 250, pages start at 0, 250, 500
        // and 750; at 750, next is 1000, so no further page is requested.
        if (all && next < 1000 && nextURL != null) {
            mParams.put("start", start + limit);
            mParams.put("limit", limit);

            Map newOptions = new HashMap(options);

            newOptions.put("url", nextURL);

            List moreData = execCQL(mParams, newOptions);

            // The results are copied so that appending does not change the list inside the parsed
            // response body.
            data = new LinkedList(data);

            data.addAll(moreData);

            return data;
        }

        return data;
    }
}
