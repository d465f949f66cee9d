/*
 * Binds the shared paged CQL executor to the /rest/api/search path, so execCQL calls inherited
 * from ExecCQLFunc query that endpoint.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.ExecCQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

public class searchCQLCloudFunc extends ExecCQLFunc {

    private static final String PATH = "/rest/api/search";

    public searchCQLCloudFunc(ServerConnector connector) {
        super(connector, PATH);
    }
}
