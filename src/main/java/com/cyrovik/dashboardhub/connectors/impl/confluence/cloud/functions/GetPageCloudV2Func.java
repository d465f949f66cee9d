/*
 * Fetches pages from the v2 API, paging through results via the base class; the element cap is
 * 1000 when "all" is set and otherwise the caller's limit.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

public class GetPageCloudV2Func extends ConfluenceCloudV2BaseFunc {
    private static final String PATH = "/api/v2/pages";

    public GetPageCloudV2Func(ServerConnector connector) {
        super(connector);
    }

    public List<Map> getPages(Map params, Map options) {
        List allElements = getAllElements(PATH, params, options, 1000);
        return allElements;
    }
}
