/*
 * Talks to an Insight/Assets instance through a ServerConnector: it checks validity, lists schemas
 * and workspaces, searches objects and downloads images. isValid is built on searchByIQL, so a
 * subclass that overrides the search also changes how validation runs. The connector field is
 * protected so subclasses can hand it to their own search functions.
 */
package com.cyrovik.dashboardhub.connectors.impl.atlassianInsight;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.atlassianInsight.functions.SearchByIQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.AtlassianInsightConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ImageProvider;
import com.cyrovik.dashboardhub.exceptions.DhUserException;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class AtlassianInsightConnectorImpl implements AtlassianInsightConnector, ImageProvider {

    private static final Logger log = LoggerFactory.getLogger(AtlassianInsightConnectorImpl.class);
    protected ServerConnector connector;

    public AtlassianInsightConnectorImpl(final ServerConnector connector) {
        this.connector = connector;
    }

    @Override
    public boolean isValid() {

        try {
            final Map<String, String> params = new HashMap<>();
            // The object type name includes the current time, so the query is unlikely to match
            // anything; only whether the request succeeds matters.
            params.put("iql", "ObjectType=random-string-" + System.currentTimeMillis());
            final ResponseEntity<Map> resp = searchByIQL(params);
            // Statuses above 400 (for example 401 or 500) become a user-facing error, while 400
            // and below return true.
            if (resp.getStatusCode().value() > 400) {
                throw new DhUserException(resp.getStatusCode().value(), "INVALID_INSTANCE",
                        " Generic error when the data source validation fails");
            }

            return true;
        } catch (DhUserException dhe) {
            throw dhe;
        } catch (Exception e) {
            log.error("Validation of connector failed", e);
            return false;
        }
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public ResponseEntity<String> findObjectSchemas(final Map<String, String> params) {
        // The params are passed to the connector as query parameters, and the path is resolved
        // against the connector's base URL.
        return connector.executeRequest("/objectschema/list", params);
    }

    @Override
    public ResponseEntity<Map> searchByIQL(final Map<String, String> params) {
        return new SearchByIQLFunc(connector).exec(params);
    }

    @Override
    public ResponseEntity<String> getWorkspaces() {
        final String PATH_WORKSPACES = "/rest/servicedeskapi/assets/workspace";
        final Map<String, String> headers = Collections.singletonMap("X-ExperimentalApi", "opt-in");
        // No query parameters are sent; the opt-in header is the only addition to the request.
        return connector.executeRequest(Request.MethodType.GET, PATH_WORKSPACES,
                Collections.emptyMap(), headers, String.class);
    }

    @Override
    public ResponseEntity<InputStream> getImage(final String path) {
        // Accept is limited to image types, and the body is returned as an unread stream for the
        // caller to consume.
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "image/*");
        headers.put("encoding", "binary");
        final ResponseEntity<InputStream> response = connector.executeRequest(Request.MethodType.GET, path, null, headers, InputStream.class);

        return response;
    }
}
