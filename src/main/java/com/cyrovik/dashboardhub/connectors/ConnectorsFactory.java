/*
 * Declares the lookup that turns a datasource model into a ready connector.
 */
package com.cyrovik.dashboardhub.connectors;

import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

public interface ConnectorsFactory {

  DHConnector getConnector(DatasourceModel ds);
}
