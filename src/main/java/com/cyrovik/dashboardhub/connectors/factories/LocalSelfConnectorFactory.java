/*
 * Contract for factories that build connectors calling this application's own REST API for Jira or
 * Confluence datasources.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

public interface LocalSelfConnectorFactory extends ConnectorFactory {

    @Override
    DHConnector createConnector(DatasourceModel ds);

    @Override
    boolean match(DatasourceModel ds);

}
