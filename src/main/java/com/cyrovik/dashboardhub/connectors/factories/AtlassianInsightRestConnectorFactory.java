/*
 * Builds connectors for Assets datasources. Options are decrypted from the datasource token, and
 * the host type is taken from the datasource type or, failing that, from the hostType option. That
 * host type chooses the authentication strategy, the API base URL and the connector class. Cloud
 * hosts get the cloud connector, with either the workspace-based API URL or the datasource URL;
 * every other host type gets the Insight connector, with the server REST path appended to the
 * datasource URL.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.SelfAuthenticatorStrategy;
import com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.AtlassianAssetsCloudConnectorImpl;
import com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.AtlassianInsightConnectorImpl;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnectorConfiguration;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class AtlassianInsightRestConnectorFactory implements ConnectorFactory {

    public static final String RELATIVE_PATH_SERVER = "/rest/assets/1.0";

    public static final String URL_CLOUD_JSM_PATTERN = "https://api.atlassian.com/jsm/assets/workspace/%s/v1";

    @Inject
    private ServerConnectorFactory serverConnectorFactory;

    @Inject
    private RestAuthStrategyFactory authStrategyFactory;

    @Inject
    private Crypto crypto;

    String getHostType(DatasourceModel ds, DsOptionsModel options) {
        // The datasource type wins even when the hostType option is also set.
        return ds.getType() != null
                ? ds.getType()
                : options.getOption("hostType");
    }

    RestAuthStrategy getAuthStrategy(DatasourceModel ds, DsOptionsModel options) {
        String hostType = getHostType(ds, options);

        // Switching on a String throws NullPointerException when neither source gives a host type.
        switch (hostType) {
            case "cloud":
                return authStrategyFactory.getRestAuthStrategy(DatasourceBasicAuthStrategy.class, ds);
            case "datacenter":
                return authStrategyFactory.getRestAuthStrategy(DatasourceBasicAuthStrategy.class, ds);
            // Self and any unrecognised host type fall through to SelfAuthenticatorStrategy.
            case "self":
            default:
                return authStrategyFactory.getRestAuthStrategy(SelfAuthenticatorStrategy.class, ds);
        }
    }

    ServerConnectorConfiguration getConnectorConfig(DatasourceModel ds, DsOptionsModel options) {
        ServerConnectorConfiguration config = new ServerConnectorConfiguration();

        String hostType = getHostType(ds, options);
        if ("cloud".equals(hostType)) {

            String workspaceId = getWorkspaceId(options);
            if (workspaceId == null) {
                config.setUrlBaseForAPIs(ds.getUrl());
            } else {
                // A workspace id of w1 gives the pattern with w1 in place of %s, ending in
                // /workspace/w1/v1.
                config.setUrlBaseForAPIs(String.format(URL_CLOUD_JSM_PATTERN, workspaceId));
            }

        } else {
            // Any non-cloud host, datacenter included, gets /rest/assets/1.0 appended directly to
            // the datasource URL.
            config.setUrlBaseForAPIs(ds.getUrl() + RELATIVE_PATH_SERVER);
        }

        return config;
    }

    @Override
    public DHConnector createConnector(DatasourceModel ds) {

        // Options are decrypted here on each call, not read from ds.getOptions().
        DsOptionsModel options = DatasourcesUtil.decryptOptions(crypto, ds.getToken());

        RestAuthStrategy authStrategy =
                getAuthStrategy(ds, options);

        ServerConnector gRestConnector =
                serverConnectorFactory.getServerConnector(ds,
                        authStrategy,
                        getConnectorConfig(ds, options));

        // Host type is recomputed from the same inputs, so it matches the one used for the
        // strategy and the configuration.
        String hostType = getHostType(ds, options);
        switch (hostType) {
            case "cloud":
                return new AtlassianAssetsCloudConnectorImpl(gRestConnector);
            case "datacenter":
            case "self":
            default:
                return new AtlassianInsightConnectorImpl(gRestConnector);
        }
    }

    @Override
    public boolean match(DatasourceModel ds) {
        // Throws NullPointerException if the datasource has no product.
        return ds.getProduct().equals("atlassian_insight");
    }

    /**
     * The workspaceId is a "hidden option", and not a regular connection option.
     *
     * Thus, it is returned from the <code>options["options"]["workspaceId"]</code> node.
     */
    private String getWorkspaceId(DsOptionsModel optionsModel) {
        Map actualOptions = (Map) optionsModel.getOption("options", Map.class);

        // A workspaceId stored as a non-String would fail this cast with ClassCastException.
        return actualOptions != null && actualOptions.containsKey("workspaceId")
                ? (String) actualOptions.get("workspaceId")
                : null;

    }
}
