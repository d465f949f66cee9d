/*
 * Decides whether a Confluence site is usable by fetching its server-info response through the
 * given ConfluenceRestConnector and comparing the reported buildNumber with
 * ConfluenceRestConnector.MIN_VERSION. The ServerConnector is stored, but isValid works only
 * through the Confluence connector and a JSON mapper, logging the status, body and build number at
 * debug level along the way.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.server.ConfluenceRestConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class IsValidCloudFunc {

    private static final Logger log = LoggerFactory.getLogger(IsValidCloudFunc.class);

    private final ConfluenceRestConnector confConnector;
    private final ServerConnector connector;
    private DHObjectMapper mapper = new DHObjectMapperImpl();

    public IsValidCloudFunc(ConfluenceRestConnector confConnector, ServerConnector connector) {
        this.confConnector = confConnector;
        this.connector = connector;
    }

    /**
     * Valid only when the server-info call succeeds and its body carries a buildNumber of at
     * least MIN_VERSION. Any exception, including an unparsable body, yields false instead of
     * propagating.
     */
    public boolean isValid() {
        try {
            ResponseEntity<String> response = confConnector.serverInfo();

            log.debug("SERVER INFO");
            log.debug("-----------status code", response.getStatusCode());
            log.debug("------------------body", response.getBody());

            // An HTTP error status returns false before the body is parsed, so error pages never
            // reach the mapper.
            if (response.getStatusCode().value() >= 400) {
                return false;
            }

            Map data = mapper.readValue(response.getBody(), Map.class);

            log.debug("------------------buildNumber", data.get("buildNumber"));

            // The cast needs the mapper to yield an Integer; a string value or a missing key
            // throws, and the catch below turns that into false. Example: buildNumber 8000 against
            // MIN_VERSION 7901 is valid.
            int buildNumber = (int) data.get("buildNumber");

            return buildNumber >= ConfluenceRestConnector.MIN_VERSION;
        } catch (Exception e) {
            log.error("Problems getting server info. URL base: " + confConnector.getURL(), e);
            return false;
        }
    }
}
