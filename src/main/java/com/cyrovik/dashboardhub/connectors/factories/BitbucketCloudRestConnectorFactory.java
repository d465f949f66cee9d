/*
 * Builds the Bitbucket connector for datasources whose type is cloud or unset, always with basic
 * authentication. Options come from the datasource when present and otherwise from decrypting its
 * token. They decide the API base: the datasource URL when the datacenter option is true,
 * otherwise the public Bitbucket API. A workspaceId found among the hidden options is copied into
 * the connector configuration.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.BitbucketCloudConnectorImpl;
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
public class BitbucketCloudRestConnectorFactory implements ConnectorFactory {

    public static final String CLOUD_URL_BASE = "https://api.bitbucket.org";

    @Inject
    private ServerConnectorFactory serverConnectorFactory;

    @Inject
    private RestAuthStrategyFactory authStrategyFactory;

    @Inject
    private Crypto crypto;

    @Override
    public DHConnector createConnector(DatasourceModel ds) {
        RestAuthStrategy authStrategy =
                authStrategyFactory.getRestAuthStrategy(DatasourceBasicAuthStrategy.class, ds);

        ServerConnector gCloudRestConnector =
                serverConnectorFactory.getServerConnector( ds, authStrategy, getConnectorConfig(ds));
        return new BitbucketCloudConnectorImpl(gCloudRestConnector);
    }

    @Override
    public boolean match(DatasourceModel ds) {
        String hostType = ds.getType();
        // A null type counts as cloud, so a Bitbucket datasource without a type matches here,
        // while the datacenter factory's test rejects it.
        return ds.getProduct().equals(Product.BITBUCKET.value())
                && (hostType == null
                || ProductHosting.CLOUD.value().equals(hostType));
    }

    private ServerConnectorConfiguration getConnectorConfig(DatasourceModel ds) {

        // Options already on the datasource are used as given; the token is decrypted only when
        // they are absent.
        DsOptionsModel options = ds.getOptions() == null
                ? DatasourcesUtil.decryptOptions(crypto, ds.getToken())
                : ds.getOptions();

        ServerConnectorConfiguration config = new ServerConnectorConfiguration();
        config.setUrlBaseForAPIs(getURLBaseFrom(ds, options));

        // The hidden options sit as a map under the "options" key of the other configuration; if
        // that map has no workspaceId, the property is still set, to null.
        if(options.getOtherConfig() != null && options.getOtherConfig().get("options") != null) {
            Map hiddenOptions = (Map) options.getOtherConfig().get("options");
            config.setProperty("workspaceId", hiddenOptions.get("workspaceId"));
        }

        return config;
    }

    private String getURLBaseFrom(DatasourceModel ds, DsOptionsModel options) {

        // A non-String option value fails this cast with ClassCastException.
        String dataCenterOption = (String) options.getOption(ProductHosting.DATACENTER.value());
        // Boolean.parseBoolean ignores case, so "TRUE" also selects the datasource URL, while any
        // other text, such as "yes", falls back to CLOUD_URL_BASE.
        return dataCenterOption != null && Boolean.parseBoolean(dataCenterOption)
                ? ds.getUrl()
                : CLOUD_URL_BASE;
    }
}
