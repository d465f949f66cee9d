/*
 * Decides whether the server is reachable and new enough. It fetches the applinks manifest through
 * the Confluence connector and compares its buildNumber with MIN_VERSION. Any failure yields
 * false: an unparsable body, a missing buildNumber or one that is not a JSON integer. An error
 * status also yields false without logging an error; other failures are logged with the base URL.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluenceServer.ConfluenceRestConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class IsValidFunc {
    private static final Logger log = LoggerFactory.getLogger(IsValidFunc.class);

    private final ConfluenceRestConnector confConnector;
    private final ServerConnector connector;

    public IsValidFunc(ConfluenceRestConnector confConnector, ServerConnector connector) {
        this.confConnector = confConnector;
        this.connector = connector;
    }

    public boolean isValid() {
        try {
            ResponseEntity<String> response = confConnector.serverInfo();
            log.debug("SERVER INFO");
            log.debug("-----------status code {}", response.getStatusCode());
            log.debug("------------------body {}", response.getBody());

            // Error statuses return false here without reaching the error log below.
            if (response.getStatusCode().value() >= 400) {
                return false;
            }

            ObjectMapper mapper = new ObjectMapper();
            Map data = mapper.readValue(response.getBody(), Map.class);
            log.debug("------------------buildNumber {}", data.get("buildNumber"));
            // A missing buildNumber causes a NullPointerException and a non-integer one causes a
            // ClassCastException; both are caught below and give false.
            int buildNumber = (int) data.get("buildNumber");

            // For example, build 7900 gives false and 7901 gives true.
            return buildNumber >= ConfluenceRestConnector.MIN_VERSION;
        } catch (Exception e) {
            log.error("Problems getting server info. URL base: " + confConnector.getURL(), e);

            return false;
        }
    }
}
