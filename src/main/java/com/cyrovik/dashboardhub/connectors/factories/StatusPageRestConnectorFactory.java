/*
 * Builds connectors for data sources whose product is "statuspage". Each one authenticates with
 * the data source OAuth strategy and wraps a server connector built without an explicit
 * configuration in StatusPageConnectorImpl; match tells callers whether this factory handles a
 * given data source.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceOAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.statusPage.StatusPageConnectorImpl;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class StatusPageRestConnectorFactory implements ConnectorFactory {

    @Inject
    private ServerConnectorFactory serverConnectorFactory;

    @Inject
    private RestAuthStrategyFactory authStrategyFactory;

    @Override
    public DHConnector createConnector(final DatasourceModel ds) {
        // The strategy does not depend on the data source type; every data source handled here
        // uses OAuth.
        final RestAuthStrategy strategy = authStrategyFactory.getRestAuthStrategy(DatasourceOAuthStrategy.class, ds);
        return new StatusPageConnectorImpl(serverConnectorFactory.getServerConnector(ds, strategy));
    }

    @Override
    public boolean match(final DatasourceModel ds) {
        // Exact, case-sensitive comparison; a null product throws NullPointerException.
        return ds.getProduct().equals("statuspage");
    }

}
