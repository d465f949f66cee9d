/*
 * Builds the connector for data sources whose product is "projectrak". The data source token is
 * decrypted into options, and an auth strategy is chosen from the data source type. Two server
 * connectors share that strategy: one has its API base URL set to the data source URL plus the
 * Projectrak REST path, and the other is built with no configuration and wrapped in a Jira
 * connector. Both go into the returned ProjectrakConnectorServerImpl.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.SelfAuthenticatorStrategy;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnectorConfiguration;
import com.cyrovik.dashboardhub.connectors.impl.jira.server.JiraRestConnector;
import com.cyrovik.dashboardhub.connectors.impl.projectrak.ProjectrakConnectorServerImpl;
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
public class ProjectrakRestConnectorFactory implements ConnectorFactory {

    /**
     * Appended to the data source URL, so a base URL of X gives an API base of
     * X/rest/projectrak/api/2.0.
     */
    public static final String RELATIVE_PATH_SERVER = "/rest/projectrak/api/2.0";


    @Inject
    private ServerConnectorFactory serverConnectorFactory;
    @Inject
    private RestAuthStrategyFactory authStrategyFactory;
    @Inject
    private JiraRestConnectorFactory jiraRestConnectorFactory;
    @Inject
    private Crypto crypto;

    /**
     * Only the type "datacenter" gets basic auth from the data source; "self" and every other type
     * fall through to the self-authenticator. A null type makes the string switch throw
     * NullPointerException.
     */
    RestAuthStrategy getAuthStrategy(final DatasourceModel ds, final DsOptionsModel options) {
        switch (ds.getType()) {
            case "datacenter":
                return authStrategyFactory.getRestAuthStrategy(DatasourceBasicAuthStrategy.class, ds);
            case "self":
            default:
                return authStrategyFactory.getRestAuthStrategy(SelfAuthenticatorStrategy.class, ds);
        }
    }

    /**
     * Only the API base URL is set; every other field keeps whatever the
     * ServerConnectorConfiguration constructor gives it.
     */
    ServerConnectorConfiguration getConnectorConfig(final DatasourceModel ds, final DsOptionsModel options) {

        final ServerConnectorConfiguration config;
        config = new ServerConnectorConfiguration();
        config.setUrlBaseForAPIs(ds.getUrl() + RELATIVE_PATH_SERVER);

        return config;
    }

    @Override
    public DHConnector createConnector(final DatasourceModel ds) {

        // The data source token carries the options in encrypted form, and the injected Crypto
        // decrypts them.
        final DsOptionsModel options = DatasourcesUtil.decryptOptions(crypto, ds.getToken());
        final RestAuthStrategy strategy = getAuthStrategy(ds, options);
        final ServerConnector connector = serverConnectorFactory.getServerConnector(ds, strategy,
                getConnectorConfig(ds, options));
        // Built without the Projectrak configuration, for the Jira connector created next; it
        // shares the same auth strategy as the connector above.
        final ServerConnector connector4Jira = serverConnectorFactory.getServerConnector(ds, strategy);

        JiraRestConnector jiraConnector = jiraRestConnectorFactory.createDefaultConnector(connector4Jira);

        return new ProjectrakConnectorServerImpl(connector, jiraConnector);
    }

    @Override
    public boolean match(final DatasourceModel ds) {
        // Exact, case-sensitive comparison; a null product throws NullPointerException.
        return ds.getProduct().equals("projectrak");
    }

}
