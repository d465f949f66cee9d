/*
 * Contract for Confluence connector factories; it restates createConnector and match from
 * ConnectorFactory without adding members.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

public interface ConfluenceRestConnectorFactory extends ConnectorFactory {
    @Override
    public DHConnector createConnector(DatasourceModel ds);

    @Override
    public boolean match(DatasourceModel ds);
}
