/*
 * Supplies ServerConnector instances: the two-argument lookup passes a null configuration on, and
 * the three-argument lookup takes a connector from the injected provider and initializes it with
 * datasource, auth strategy and configuration before returning it.
 */
package com.cyrovik.dashboardhub.connectors.impl.genericServer;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.inject.Inject;
import javax.inject.Provider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * A factory for creating ServerConnector objects.
 */
@Service
public class ServerConnectorFactoryImpl implements ServerConnectorFactory {

	/** The server connector provider. */
	@Inject
	private Provider<ServerConnector> serverConnectorProvider;

	/**
	 * Gets a new server connector.
	 *
	 * @return the server connector
	 */
	@Bean
	@Scope("prototype")
	public ServerConnector getServerConnector() {
		// Returned uninitialized; init must run before getURL, isCloud or any request, since they
		// read the datasource and auth strategy.
		return new ServerConnector();
	}

	@Override
	public ServerConnector getServerConnector(DatasourceModel ds, RestAuthStrategy authStrategy) {
		// A null configuration keeps the connector's default one, because init only replaces it
		// when non-null.
		return this.getServerConnector(ds, authStrategy, null);
	}

	@Override
	public ServerConnector getServerConnector(DatasourceModel ds, RestAuthStrategy authStrategy,
			ServerConnectorConfiguration config) {
		ServerConnector sc = serverConnectorProvider.get();
		sc.init(ds, authStrategy, config);
		return sc;
	}

}
