/*
 * Binds the shared CQL execution function to the v1 content search path; all behaviour comes from
 * ExecCQLFunc, and only the path is set here.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.ExecCQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

public class ExecCQLCloudFunc extends ExecCQLFunc {

    private static final String PATH = "/rest/api/content/search";

    public ExecCQLCloudFunc(ServerConnector connector) {
        super(connector, PATH);
    }
}
