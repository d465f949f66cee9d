/*
 * Builds the connector for a Jira datasource. The auth strategy is bearer when the decrypted token
 * options hold a "token" key, otherwise basic. ServerConnectorFactory then builds the server
 * connector, which is wrapped in the cloud Jira connector for the CLOUD type and in the default
 * server connector otherwise. Both connector classes also receive the injected Jira integration
 * properties.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.BearerTokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.configs.JiraIntegrationProperties;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.cloud.JiraRestCloudConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.server.JiraRestConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class JiraRestConnectorFactoryImpl implements JiraRestConnectorFactory {
	
    /**
     * Hosting types that match accepts directly. A datasource with neither type still matches when
     * its "datacenter" option is set.
     */
    private static final List VALID_TYPES = Arrays.asList(ProductHosting.DATACENTER.value(), ProductHosting.CLOUD.value());

    @Inject private ServerConnectorFactory serverConnectorFactory;
    @Inject private RestAuthStrategyFactory authStrategyFactory;
    @Inject	private Crypto mCrypto;
    @Inject private DHObjectMapper mapper;
    @Inject private JiraIntegrationProperties dhIntegrationProps;

    @Override
    public JiraRestConnector createDefaultConnector(ServerConnector connector4Jira) {
        return new JiraRestConnector(connector4Jira, dhIntegrationProps);
    }

    @Override
    public DHConnector createConnector(final DatasourceModel ds) {
        final RestAuthStrategy strategy = getRestAuthStrategy(ds);

        // The server connector is built before the type check, so cloud and server connectors
        // share the same auth and connection setup.
        final ServerConnector internalServerConnector = serverConnectorFactory.getServerConnector(ds, strategy);

        // Only the CLOUD hosting value gets the cloud connector. Every other type is built through
        // createDefaultConnector.
        if (ProductHosting.CLOUD.value().equals(ds.getType())) {
            return new JiraRestCloudConnector(internalServerConnector, dhIntegrationProps);
        }

        return createDefaultConnector(internalServerConnector);
    }
    
    /*
     * Return BearerTokenAuthStrategy instance if the current DS has PersonalAccessToken (PAT)
     * Otherwise, return classical DatasourceBasicAuthStrategy instance 
     */
    private RestAuthStrategy getRestAuthStrategy(DatasourceModel ds) {
    	
    	return (hasPersonalAccessToken(ds) ? 
    			authStrategyFactory.getRestAuthStrategy(BearerTokenAuthStrategy.class, ds) : 
    			authStrategyFactory.getRestAuthStrategy(DatasourceBasicAuthStrategy.class, ds));
    }

	private boolean hasPersonalAccessToken(DatasourceModel ds) {
    	
    	// A null token means there are no stored options, so basic auth is used.
    	if (ds.getToken() != null) {
    		try {

        		DsOptionsModel token;
				token = mapper.readValue(mCrypto.decryptBackend(ds.getToken()), DsOptionsModel.class);

        		// Example: an "options" map of {"token": ...} gives true. A map without that key,
        		// or a missing otherConfig or "options" entry, gives false.
        		if (token.getOtherConfig() == null || token.getOtherConfig().get("options") == null)
					return false;

				Map tokenOptions = (Map)token.getOtherConfig().get("options");
        		return tokenOptions.containsKey("token");
			} catch (Exception e) {
				// Decrypt or parse errors are rethrown unchecked, so connector creation fails
				// instead of defaulting to basic auth.
				throw new RuntimeException("Error on hasPersonalAccessToken", e);
			}
    	}
    	
    	return false;
    }

    @Override
    public boolean match(final DatasourceModel ds) {
        // The product must be non-null, because equals is called on it.
        return ds.getProduct().equals(Product.JIRA.value())
                && (VALID_TYPES.contains(ds.getType())
                    || (ds.getOptions() != null && ds.getOptions().getOption("datacenter") != null));
    }

}
