/*
 * Builds connectors that call this application's own REST API. The datasource URL is set to the
 * configured base URL, and the self-authenticating strategy is used. Jira datasources get the
 * default Jira connector through JiraRestConnectorFactory, and Confluence datasources get the
 * server Confluence connector. match accepts only DIRECT-hosted datasources whose product equals
 * the running application's name.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.SelfAuthenticatorStrategy;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.ConfluenceRestConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.inject.Inject;
import javax.inject.Provider;

import org.springframework.stereotype.Component;

@Component
public class LocalSelfConnectorFactoryImpl implements LocalSelfConnectorFactory {

    @Inject private ServerConnectorFactory serverConnectorFactory;
    @Inject private RestAuthStrategyFactory restAuthStrategyFactory;
    @Inject private ApplicationPropertiesAccesor applicationPropertiesAccesor;
    @Inject private Provider<ServerConnector> serverConnectorsProvider;

    @Inject private JiraRestConnectorFactory jiraRestConnectorFactory;

    private ServerConnector getServerConnector(final DatasourceModel ds) {
        // The self-authenticating strategy is always used, whatever credentials the datasource
        // holds.
        final RestAuthStrategy authStrategy = restAuthStrategyFactory.getRestAuthStrategy(SelfAuthenticatorStrategy.class, ds);
        return serverConnectorFactory.getServerConnector(ds, authStrategy);
    }


    @Override
    public DHConnector createConnector(final DatasourceModel ds) {

        // This mutates the caller's datasource, and it must run before getServerConnector so that
        // the server connector targets the application's own base URL. When the property is
        // absent, the URL becomes null.
        ds.setUrl(applicationPropertiesAccesor.getAppProperty("baseURL", null));
        final ServerConnector serverConnector = getServerConnector(ds);

        if (Product.JIRA.value().equals(ds.getProduct())) {
            // The default connector is used even for Jira, so the cloud Jira connector is never
            // chosen here.
            return jiraRestConnectorFactory.createDefaultConnector(serverConnector);
        } else if (Product.CONFLUENCE.value().equals(ds.getProduct())) {
            return new ConfluenceRestConnector(serverConnector);
        }

        throw new RuntimeException("Product not supported: " + ds.getProduct());
    }

    @Override
    public boolean match(final DatasourceModel ds) {
        final String appName = applicationPropertiesAccesor.getApplicationName();

        // Example: with application name equal to the Jira product value, only a DIRECT Jira
        // datasource matches.
        return ProductHosting.DIRECT.value().equals(ds.getType())
                && appName.equals(ds.getProduct());
    }
}
