/*
 * Base for the Bitbucket Cloud request helpers. It holds the ServerConnector and offers three
 * pieces: a paged fetch that follows the API's "next" links, a plain-text fetch, and a status
 * check that turns error responses into BadRequestToSourceException. Each helper passes its path
 * and limits to getData.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class BitbucketCloudBaseFunc {
    private static final Logger log = LoggerFactory.getLogger(BitbucketCloudBaseFunc.class);

    protected final ServerConnector connector;

    public BitbucketCloudBaseFunc (ServerConnector serverConnector) {
        this.connector = serverConnector;
    }

    protected ServerConnector getConnector() {
        return this.connector;
    }

    /**
     * Collects the "values" of each page, starting at page 1 with 50 per page unless params
     * override that. It follows "next" only when loadAll is set and the count is still below
     * elementsLimit. Because the limit is checked only between pages, a limit of 120 at 50 per
     * page stops after 150 items, while a limit of 1000 stops at exactly 1000.
     */
    public List getData(String path, Map<String, String> params, int elementsLimit, boolean loadAll) {
        // Copied so the defaults don't alter the caller's map; null counts as empty.
        Map<String, String> mParams = params!=null ? new HashMap<>(params) : new HashMap<>();
        mParams.putIfAbsent("pagelen", "50");
        mParams.putIfAbsent("page", "1");
        List<Map> elements = new LinkedList<>();
        ResponseEntity<Map> response;
        Map body;
        List<Map> values;
        boolean addMore = true;
        while (addMore) {
            response = getConnector().executeRequest(path, mParams, Map.class);
            checkStatus(response);
            body = response.getBody();
            values = (List<Map>) body.get("values");
            elements.addAll(values);
            addMore = loadAll && elements.size() < elementsLimit && body.containsKey("next");
            if (addMore) {
                path = (String) body.get("next");
                try {
                    // The next link arrives URL-encoded; decode it before requesting it
                    path = URLDecoder.decode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    //This would never happen, because the encoding methods in this URL already supported
                    log.error("Problems decoding the next path -> " + path, e);
                }
                // Follow-up pages send no parameters of their own, so only the query inside the
                // next link applies.
                mParams = Collections.emptyMap();
            }
        }
        return elements;
    }

    public String getData(String path) {
        // Sends null parameters and returns the raw body text after the status check.
        ResponseEntity<String> response = getConnector().executeRequest(path, null, String.class);
        checkStatus(response);
        return response.getBody();
    }

    /**
     * Any status of 400 or above throws; lower statuses pass.
     */
    public void checkStatus(ResponseEntity response) {
        int responseCode = response.getStatusCode().value();
        if (responseCode >= 400) {
            throw new BadRequestToSourceException(response);
        }

    }
}
