/*
 * Builds the connector for an Opsgenie datasource with token auth. It also gives
 * ServerConnectorFactory a configuration whose API base URL is chosen from the decrypted
 * datasource options: the EU host when "isEu" is true, the default host otherwise.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.OpsgenieTokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnectorConfiguration;
import com.cyrovik.dashboardhub.connectors.impl.opsgenie.OpsgenieConnectorImpl;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class OpsgenieRestConnectorFactory implements ConnectorFactory {

    @Inject private ServerConnectorFactory serverConnectorFactory;
    @Inject private RestAuthStrategyFactory authStrategyFactory;

    @Inject private Crypto crypto;

    /**
     * API base used when the decrypted options set "isEu" to true.
     */
    public static final String URL_BASE_UE = "https://api.eu.opsgenie.com";
    /**
     * API base used when there are no options or "isEu" is false.
     */
    public static final String URL_BASE_DEFAULT = "https://api.opsgenie.com";


    @Override
    public DHConnector createConnector(final DatasourceModel ds) {
        final RestAuthStrategy strategy = authStrategyFactory.getRestAuthStrategy(OpsgenieTokenAuthStrategy.class, ds);

        // This uses the overload that takes a configuration, so the base URL chosen from the
        // options replaces the datasource's own URL for API calls.
        return new OpsgenieConnectorImpl(serverConnectorFactory.getServerConnector(ds, strategy, getConnectorConfig(ds)));
    }

    @Override
    public boolean match(final DatasourceModel ds) {
        // Matches on a literal product string, not a Product constant; the product must be
        // non-null.
        return ds.getProduct().equals("opsgenie");
    }

    private ServerConnectorConfiguration getConnectorConfig(final DatasourceModel ds) {
        final ServerConnectorConfiguration config = new ServerConnectorConfiguration();
        config.setUrlBaseForAPIs(selectURLBaseFrom(ds));
        return config;
    }

    private String selectURLBaseFrom(DatasourceModel ds) {
        final DsOptionsModel options = DatasourcesUtil.decryptOptions(crypto, ds.getToken());
        // Example: options decrypting to {"isEu": true} select the EU base. Options that cannot be
        // read (null) select the default base.
        return (options != null && (options.getOption("isEu", Boolean.class)) ? URL_BASE_UE : URL_BASE_DEFAULT);
    }

}
