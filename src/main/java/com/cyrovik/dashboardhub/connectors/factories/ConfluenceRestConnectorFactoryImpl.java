/*
 * Builds the connector for a Confluence datasource, picking the cloud or the server connector
 * class from the datasource type. Before that it chooses the REST auth strategy: the encrypted
 * token is decrypted and parsed into DsOptionsModel, and a "token" key in its "options" map
 * selects bearer auth, otherwise basic auth. The chosen strategy goes to ServerConnectorFactory,
 * and the server connector it returns is wrapped by the Confluence connector.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.BearerTokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.ConfluenceRestCloudConnector;
import com.cyrovik.dashboardhub.connectors.impl.confluence.server.ConfluenceRestConnector;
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
public class ConfluenceRestConnectorFactoryImpl implements ConfluenceRestConnectorFactory {
	
    /**
     * Hosting types that match accepts directly. A datasource with neither type still matches when
     * its "datacenter" option is set.
     */
    private static final List<String> VALID_TYPES = Arrays.asList(ProductHosting.DATACENTER.value(), ProductHosting.CLOUD.value());

    @Inject private ServerConnectorFactory serverConnectorFactory;
    @Inject private RestAuthStrategyFactory authStrategyFactory;
    @Inject	private Crypto mCrypto;
    @Inject private DHObjectMapper mapper;
    
    
    @Override
    public DHConnector createConnector(final DatasourceModel ds) {
    	
        final RestAuthStrategy strategy = getRestAuthStrategy(ds);
        
        // Only the CLOUD hosting value gets the cloud connector. Datacenter, a null type or any
        // other type that passed match falls through to the server connector.
        if (ProductHosting.CLOUD.value().equals(ds.getType())) {
            return new ConfluenceRestCloudConnector(serverConnectorFactory.getServerConnector(ds, strategy));
        }

        return new ConfluenceRestConnector(serverConnectorFactory.getServerConnector(ds, strategy));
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

        		// Example: an "options" map of {"token": ...} gives true. A map holding only
        		// {"username": ..., "password": ...} gives false, and so does a missing
        		// otherConfig or "options" entry.
        		if (token.getOtherConfig() == null || token.getOtherConfig().get("options") == null)
					return false;
				
        		Map tokenOptions = (Map)token.getOtherConfig().get("options");
        		return tokenOptions.containsKey("token");
			} catch (Exception e) {
				// Any failure while decrypting or parsing is rethrown unchecked, so
				// createConnector fails rather than falling back to basic auth.
				throw new RuntimeException("Error on hasPersonalAccessToken", e);
			}
    	}
    	
    	return false;
    }

    @Override
    public boolean match(final DatasourceModel ds) {
        // The product must be non-null, because equals is called on it.
        return ds.getProduct().equals(Product.CONFLUENCE.value())
                && (VALID_TYPES.contains(ds.getType())
                    || (ds.getOptions() != null && ds.getOptions().getOption("datacenter") != null));
    }

}
