/*
 * Gives connectors for datasources, either from a model directly or from an encoded reference that
 * is resolved first.
 */
package com.cyrovik.dashboardhub.connectors;

import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

public interface ConnectorsProvider {
  DHConnector getConnector(DatasourceModel datasource);

  DHConnector getConnectorFromEncryptedDs(String datasourceInfo);

  DatasourceModel getDatasourceFrom(String info) throws Exception;
}
