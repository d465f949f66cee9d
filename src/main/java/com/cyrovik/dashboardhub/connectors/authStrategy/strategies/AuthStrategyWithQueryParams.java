package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Some configurations need to add query parameters, this interface allows us to customise the URIBuilder of each Connector
 */
public interface AuthStrategyWithQueryParams {

  void addParameters(UriComponentsBuilder builder);
}
