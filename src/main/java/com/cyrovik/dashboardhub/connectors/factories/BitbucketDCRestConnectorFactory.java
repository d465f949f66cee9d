/*
 * Builds the Bitbucket connector for datasources whose type is exactly datacenter, using
 * bearer-token authentication. Its configuration carries only the projectKey from the hidden
 * options, and no API base URL is set here. Options come from the datasource when present and
 * otherwise from decrypting its token.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.BearerTokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.BitbucketDatacenterConnectorImpl;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnectorConfiguration;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class BitbucketDCRestConnectorFactory implements ConnectorFactory{

    @Inject
    private ServerConnectorFactory serverConnectorFactory;

    @Inject
    private RestAuthStrategyFactory authStrategyFactory;

    @Inject
    private Crypto crypto;

    @Override
    public DHConnector createConnector(DatasourceModel ds) {
        RestAuthStrategy authStrategy =
                authStrategyFactory.getRestAuthStrategy(BearerTokenAuthStrategy.class, ds);
        ServerConnector gDCRestConnector =
                serverConnectorFactory.getServerConnector(ds, authStrategy, getConnectorConfig(ds));
        return new BitbucketDatacenterConnectorImpl(gDCRestConnector);
    }

    @Override
    public boolean match(DatasourceModel ds) {
        // A null type fails this test, while the cloud factory accepts it.
        return ds.getProduct().equals(Product.BITBUCKET.value())
                && ProductHosting.DATACENTER.value().equals(ds.getType());
    }

    private ServerConnectorConfiguration getConnectorConfig(DatasourceModel ds) {

        // Options already on the datasource take precedence; the token is decrypted only when they
        // are absent.
        DsOptionsModel options = ds.getOptions() == null
                ? DatasourcesUtil.decryptOptions(crypto, ds.getToken())
                : ds.getOptions();

        ServerConnectorConfiguration config = new ServerConnectorConfiguration();

        if(options.getOtherConfig() != null && options.getOtherConfig().get("options") != null) {
            // The value under "options" must be a Map; anything else fails the cast with
            // ClassCastException.
            Map hiddenOptions = (Map) options.getOtherConfig().get("options");
            // When the hidden options lack projectKey, the property is still set, to null.
            config.setProperty("projectKey", hiddenOptions.get("projectKey"));
        }

        return config;
    }

}
