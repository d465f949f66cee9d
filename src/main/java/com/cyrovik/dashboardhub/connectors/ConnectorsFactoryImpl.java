/*
 * Picks a connector factory for a datasource from every injected ConnectorFactory bean and builds
 * the connector with it. getConnector rejects a null datasource and keeps the candidates whose
 * match accepts it. It then chooses by how many are left: none is an error, one is used, and
 * several log a warning and fall back to the first in list order.
 */
package com.cyrovik.dashboardhub.connectors;

import com.cyrovik.dashboardhub.connectors.factories.ConnectorFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ConnectorsFactoryImpl implements ConnectorsFactory {

  private static final Logger log = LoggerFactory.getLogger(ConnectorsFactoryImpl.class);

  @Inject
  private List<ConnectorFactory> factories;

  @Override
  public DHConnector getConnector(final DatasourceModel ds) {
    if (ds == null ) throw new IllegalArgumentException("The datasource cannot be null");

    // Every factory is asked, not just until the first match, so that the count of matches can be
    // checked below.
    final List<ConnectorFactory> factories = this.factories.stream()
        .filter(candidate -> candidate.match(ds))
        .collect(Collectors.toList());

    final ConnectorFactory factory;

    switch (factories.size()) {
      case 0:
        throw new RuntimeException("Connector not supported: " + ds.getProduct());
      case 1:
        factory = factories.get(0);
        break;
      // Example: if two factories match, the warning names the datasource and factories.get(0),
      // the earlier one in the injected list, builds the connector.
      default:
        log.warn(String.format("Found multiple factories for a datasource: %s. Returning the first one.", ds.getName()));
        factory = factories.get(0);
    }

    return factory.createConnector(ds);
  }
}
