/*
 * Runs an AQL search against the cloud Assets API by POSTing the query as a JSON body. It follows
 * startAt offsets until the server reports the last page or at least 1001 entries are collected.
 * The values and objectTypeAttributes from all pages are merged into one map, which is returned
 * with status OK. Callers pass the query under "iql", and it is moved from the parameters into the
 * body.
 */
package com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.functions;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.opsgenie.functions.GetOpsGenieDataFunc;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class SearchByAQLCloudFunc {

    private static final Logger log = LoggerFactory.getLogger(GetOpsGenieDataFunc.class);
    /**
     * The size check runs only after a page is added, so the total can pass this limit. For
     * example, with 1000 entries collected and pages of 100, one more page is fetched and the
     * total reaches 1100.
     */
    private static final int MAX_ELEMENTS = 1001;

    public static final String PATH = "/object/aql";

    private final ServerConnector connector;
    private DHObjectMapperImpl mapper = new DHObjectMapperImpl();

    public SearchByAQLCloudFunc(ServerConnector serverConnector) {
        this.connector = serverConnector;
    }

    /**
     * For example, the query "objectType = Host" gives {"qlQuery":"objectType = Host"}. Any
     * serialization failure is rethrown unchecked.
     */
    String generateBody(String query) {
        try {
            Map<String, String> bodyObj = Collections.singletonMap("qlQuery", query);
            return mapper.writeValueAsString(bodyObj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public ResponseEntity<Map> exec(final Map<String, String> params) {
        // The params are copied so the put and remove calls below leave the caller's map
        // untouched; null params become an empty map.
        final Map<String, String> mParams = params == null ? new HashMap<>() : new HashMap<>(params);
        // The caller can set its own page size; otherwise 100 is used.
        mParams.putIfAbsent("maxResults","100");

        // The query is removed so it is not also sent as a URL parameter; the body is built once
        // and reused for every page.
        final String qlQuery = mParams.remove("iql");
        final String body = generateBody(qlQuery);
        final List<Map> objectEntries = new LinkedList<>();
        final List<Map> objectTypeAttributes = new LinkedList<>();

        int startAt = 0;
        boolean hasMore = true;
        while (hasMore) {

            mParams.put("startAt", ""+startAt);

            final ResponseEntity<AQLCloudResponse> responseEntity = connector.executeRequest(Request.MethodType.POST, PATH, mParams,
                    Collections.emptyMap(), body, AQLCloudResponse.class);

            // The status is checked before the body is read.
            ResponseChecker.checkStatus(responseEntity);

            final AQLCloudResponse result = responseEntity.getBody();
            objectEntries.addAll(result.getValues());
            objectTypeAttributes.addAll(result.getObjectTypeAttributes());

            hasMore = !result.isLast() && (objectEntries.size() < MAX_ELEMENTS);
            // The offset moves by the number of entries actually returned, so pages of 100 give
            // startAt values of 0, 100 and 200.
            startAt = startAt + result.getValues().size();
        }

        // Attributes from every page are appended as they arrive, so any that repeat across pages
        // appear more than once.
        final Map data = new HashMap();
        data.put("objectEntries", objectEntries);
        data.put("objectTypeAttributes", objectTypeAttributes);
        return new ResponseEntity(data, HttpStatus.OK);

    }

}
