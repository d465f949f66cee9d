/*
 * Runs caller-built HTTP requests for custom reports through a generic server connector. Method,
 * URL, params, headers and body all come from the RequestConfig, and the response body is returned
 * as a raw stream.
 */
package com.cyrovik.dashboardhub.connectors.impl.customReports;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.CustomReportConnector;

import java.io.InputStream;

import org.springframework.http.ResponseEntity;

public class CustomReportConnectorImpl implements CustomReportConnector {
	
	private ServerConnector serverConnector;
	
	public CustomReportConnectorImpl(ServerConnector serverConnector) {
		this.serverConnector = serverConnector;
	}

	@Override
	public String getURL() {
		return serverConnector.getURL();
	}

	@Override
	public boolean isValid() {
		// Always true: no request is made to check the server.
		return true;
	}

	@Override
	public ResponseEntity executeRequest( CustomReportConnector.RequestConfig rConfig ) {

		// Asking for InputStream leaves the body unparsed, so any content type passes through to
		// the caller.
		return serverConnector.executeRequest(
				rConfig.getMethod(), 
				rConfig.getUrl(),
				rConfig.getParams(), 
				rConfig.getHeaders(), 
				rConfig.getBody(), 
				InputStream.class);
	}
	
	

}
