/*
 * Builds BigPicture connectors, choosing the authentication strategy and the connector class from
 * the hosting resolved from the datasource type. Cloud and datacenter use API-token authentication
 * and other known hostings use SelfAuthenticatorStrategy. An unsupported type is rejected with a
 * RuntimeException before any connector is made. Cloud datasources get a cloud connector whose
 * base URL comes from a first, default-configured connector; all others get a server connector
 * rooted at the datasource URL plus the BigPicture REST path.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.APITokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.SelfAuthenticatorStrategy;
import com.cyrovik.dashboardhub.connectors.impl.bigpicture.cloud.BigPictureConnectorCloudImpl;
import com.cyrovik.dashboardhub.connectors.impl.bigpicture.server.BigPictureConnectorServerImpl;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnectorConfiguration;
import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class BigPictureRestConnectorFactory implements ConnectorFactory {

    public static final String RELATIVE_PATH_SERVER = "/rest/softwareplant-bigpicture/1.0";

    @Inject
    private ServerConnectorFactory serverConnectorFactory;

    @Inject
    private RestAuthStrategyFactory authStrategyFactory;

    RestAuthStrategy getAuthStrategy(DatasourceModel ds) {
        ProductHosting productHosting = ProductHosting.valueOfType(ds.getType());

        // A null result means the type is not supported, and it ends in an exception naming the
        // type.
        if (productHosting == null) {
            throw new RuntimeException("Hosting not supported by " + BigPictureRestConnectorFactory.class.getName() + ": " + ds.getType());
        }

        switch (productHosting) {
            case CLOUD:
            case DATACENTER:
                return authStrategyFactory.getRestAuthStrategy(APITokenAuthStrategy.class, ds);
            // Every other known hosting value uses SelfAuthenticatorStrategy.
            default:
                return authStrategyFactory.getRestAuthStrategy(SelfAuthenticatorStrategy.class, ds);
        }
    }

    String getUrlBaseForServerAPIs(DatasourceModel ds) {
        return ds.getUrl() + RELATIVE_PATH_SERVER;
    }

    ServerConnectorConfiguration getServerConnectorConfig(DatasourceModel ds) {
        ServerConnectorConfiguration config = new ServerConnectorConfiguration();
        config.setUrlBaseForAPIs(getUrlBaseForServerAPIs(ds));
        return config;
    }

    ServerConnectorConfiguration getCloudConnectorConfig(String cloudUrl) {
        ServerConnectorConfiguration config = new ServerConnectorConfiguration();
        config.setUrlBaseForAPIs(cloudUrl);
        return config;
    }

    @Override
    public DHConnector createConnector(DatasourceModel ds) {
        // Called first so an unsupported hosting throws before any connector is built; by the time
        // productHosting is computed again below, it cannot be null.
        RestAuthStrategy authStrategy =
                getAuthStrategy(ds);
        ProductHosting productHosting = ProductHosting.valueOfType(ds.getType());

        if (productHosting == ProductHosting.CLOUD) {
            // Built with the two-argument getServerConnector, without an explicit configuration,
            // and used only to supply getBaseUrl for the connector that is returned.
            BigPictureConnectorCloudImpl bpCloudOauthConnector = new BigPictureConnectorCloudImpl(serverConnectorFactory.getServerConnector(ds, authStrategy));
            // Both cloud connectors share the same authentication strategy instance; only this
            // second one, whose API base is the first one's base URL, is returned.
            BigPictureConnectorCloudImpl bpCloudApiTokenConnector =
                    new BigPictureConnectorCloudImpl(
                            serverConnectorFactory.getServerConnector(
                                    ds,
                                    authStrategy,
                                    getCloudConnectorConfig(bpCloudOauthConnector.getBaseUrl())));
            return bpCloudApiTokenConnector;
        }

        // Datacenter and every other non-cloud hosting end here, including datacenter even though
        // it uses API-token authentication.
        return new BigPictureConnectorServerImpl(
                serverConnectorFactory.getServerConnector(
                        ds,
                        authStrategy,
                        getServerConnectorConfig(ds)));
    }

    @Override
    public boolean match(DatasourceModel ds) {
        // Throws NullPointerException when the datasource has no product.
        return ds.getProduct().equals(BigPictureConnector.PRODUCT);
    }
}
