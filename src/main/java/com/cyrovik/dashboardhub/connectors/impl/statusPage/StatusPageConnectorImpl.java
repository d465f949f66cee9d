/*
 * Reads status page data through a ServerConnector and returns raw string response entities for
 * the pages list, a single page, and a page's incidents and components. Paged requests copy the
 * caller's query parameters and fill in a first-page default and a 100-item page size without
 * overriding supplied values. isValid probes the connection by listing pages.
 */
package com.cyrovik.dashboardhub.connectors.impl.statusPage;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.StatusPageConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class StatusPageConnectorImpl implements StatusPageConnector {
    private static final Logger log = LoggerFactory.getLogger(StatusPageConnectorImpl.class);

    private ServerConnector connector;

    public StatusPageConnectorImpl(ServerConnector connector){
        this.connector=connector;
    }


    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public boolean isValid() {
        ResponseEntity<String> resp = this.getPages();
        // isValid itself never returns false: it returns true whenever checkStatus returns
        // normally.
        ResponseChecker.checkStatus(resp);
        return true;
    }

    @Override
    public ResponseEntity<String> getPages() {
        return connector.executeRequest("/v1/pages");
    }

    @Override
    public ResponseEntity<String> getPage(String id){
        // The id is inserted into the path as given.
        String path = String.format("/v1/pages/%s", id);
        return connector.executeRequest(path);
    }


    @Override
    public ResponseEntity<String> getPageIncidents(String id, Map<String, String> queryParams) {
        // queryParams must be non-null, because the HashMap copy constructor throws on null;
        // copying leaves the caller's map unchanged.
        Map<String, String> actualParams=new HashMap<>(queryParams);
        actualParams.putIfAbsent("page", "1");
        // Incidents take their page size as "limit", while components take it as "per_page".
        actualParams.putIfAbsent("limit", "100");
        String path = String.format("/v1/pages/%s/incidents", id);
        return connector.executeRequest(path, actualParams);
    }

    @Override
    public ResponseEntity<String> getPageComponents(String id, Map<String, String> queryParams) {
        Map<String, String> actualParams=new HashMap<>(queryParams);
        actualParams.putIfAbsent("page", "1");
        actualParams.putIfAbsent("per_page", "100");
        String path = String.format("/v1/pages/%s/components", id);
        return connector.executeRequest(path, actualParams);
    }

}
