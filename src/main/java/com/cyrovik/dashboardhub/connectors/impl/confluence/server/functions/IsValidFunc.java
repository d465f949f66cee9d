/*
 * Reports whether a Confluence server can be used by reading its server info and requiring a build
 * number of at least 7901. isValid runs that check and returns true on success. A
 * BadRequestToSourceException is passed to the caller unchanged, and any other exception is logged
 * with the base URL and gives false.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.server.ConfluenceRestConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class IsValidFunc {

	private static final Logger log = LoggerFactory.getLogger(IsValidFunc.class);

	private final ConfluenceRestConnector confConnector;
	private final ServerConnector connector;

	// Fails when the server build number is below the minimum supported one
	void checkMinVersion() throws Exception {
		ResponseEntity<String> response = confConnector.serverInfo();
		Map data = ResponseChecker.checkStatusAndParse(response, Map.class);
		// The cast needs buildNumber to come back as a JSON integer; a missing value or another
		// type throws, so isValid reports false.
		int buildNumber = (int) data.get("buildNumber");
		if (buildNumber < 7901) {
			String msg = String.format(
					"The Confluence server/dc '%s' is not compatible. "
							+ "Found version: %d (MIN value: %d)",
					confConnector.getURL(), buildNumber, 7901);
			throw new DhUserException(400, "INCOMPATIBLE_VERSION", msg);
		}
	}

	public IsValidFunc(ConfluenceRestConnector confConnector, ServerConnector connector) {
		this.confConnector = confConnector;
		this.connector = connector;
	}

	public boolean isValid() {

		try {
			checkMinVersion();
			return true;
		} catch ( BadRequestToSourceException dhe ) {
			throw dhe;
		} catch (Exception e) {
			log.error("Problems getting server info. URL base: " + confConnector.getURL(), e);
		}

		return false;
	}

}
