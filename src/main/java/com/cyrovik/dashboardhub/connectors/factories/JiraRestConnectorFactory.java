/*
 * Contract for the Jira connector factory. It adds a way to wrap an existing server connector in
 * the server-side Jira connector.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.server.JiraRestConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

public interface JiraRestConnectorFactory extends ConnectorFactory {

    /**
     * Used by LocalSelfConnectorFactoryImpl as well as by createConnector, so its result does not
     * depend on the hosting type.
     */
    JiraRestConnector createDefaultConnector(ServerConnector connector4Jira);

    @Override
    DHConnector createConnector(DatasourceModel ds);

    @Override
    boolean match(DatasourceModel ds);

}
