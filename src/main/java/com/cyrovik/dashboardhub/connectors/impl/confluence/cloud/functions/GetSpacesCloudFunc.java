/*
 * Configures the inherited GetSpacesFunc with the Cloud REST path for spaces, passing that path
 * and the connector to the superclass constructor.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.GetSpacesFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

public class GetSpacesCloudFunc extends GetSpacesFunc {

    private static final String PATH = "/rest/api/space";

    public GetSpacesCloudFunc(ServerConnector connector) {
        super(connector, PATH);
    }

}
