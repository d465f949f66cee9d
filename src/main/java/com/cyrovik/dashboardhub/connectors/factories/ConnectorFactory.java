/*
 * Contract for building a connector from a datasource and for telling whether a factory handles
 * it.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

public interface ConnectorFactory {

    DHConnector createConnector(DatasourceModel ds);

    boolean match(DatasourceModel ds);
}
