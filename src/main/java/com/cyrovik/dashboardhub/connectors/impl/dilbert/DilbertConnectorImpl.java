/*
 * Reads a JSON feed through a generic server connector, using a fixed path relative to the
 * connector's base URL.
 */
package com.cyrovik.dashboardhub.connectors.impl.dilbert;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DilbertConnector;

import java.util.Map;

import org.springframework.http.ResponseEntity;

public class DilbertConnectorImpl implements DilbertConnector {

	private final ServerConnector connector;

	public DilbertConnectorImpl( ServerConnector connector ) {
		this.connector = connector;
	}

	@Override
	public String getURL() {
		return connector.getURL();
	}

	@Override
	public boolean isValid() {
		// Checks only that a connector was supplied; no request is made.
		return connector != null;
	}
	
	@Override
	public ResponseEntity<Map> getJsonFeed() {
		// The request sends no parameters, and the body is parsed into a Map.
		return connector.executeRequest("/feeds/today.json", null, Map.class);
	}
	
}
