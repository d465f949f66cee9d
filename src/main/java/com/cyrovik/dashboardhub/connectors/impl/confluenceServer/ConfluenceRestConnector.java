/*
 * Implements the Confluence and image-provider operations by turning each call into a REST request
 * on one wrapped ServerConnector. Server info, the current user, content, user details and images
 * are requested directly here. Spaces, CQL search, inline tasks and validation go to a helper
 * object built anew for each call and handed the same connector. The validation helper also
 * receives this object, so it reads the server manifest through serverInfo. The connector is the
 * only state kept.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluenceServer;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions.ExecCQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions.GetInlineTasksFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions.GetSpacesFunc;
import com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions.IsValidFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ImageProvider;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ConfluenceRestConnector implements ConfluenceConnector, ImageProvider {

    private static final Logger log = LoggerFactory.getLogger(ConfluenceRestConnector.class);

    /**
     * Lowest manifest buildNumber that IsValidFunc accepts; a server reporting 7900 fails
     * validation, while 7901 passes.
     */
    public static final int MIN_VERSION = 7901;
    public static final String REST_API_USER_CURRENT = "/rest/api/user/current";
    public static final String REST_API_CONTENT_S = "/rest/api/content/%s";
    /**
     * Applinks manifest read by serverInfo; IsValidFunc parses its JSON body for buildNumber.
     */
    public static final String SERVER_INFO_PATH = "/rest/applinks/1.0/manifest";
    public static final String REST_API_USER_DETAIL = "/rest/api/user";

    /**
     * Every request goes through this connector. The constructor does not check it for null, so a
     * null connector only fails on the first call.
     */
    private ServerConnector connector;

    public ConfluenceRestConnector(ServerConnector connector) {
        super();
        this.connector = connector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public boolean isValid() {
        log.debug("ISVALID FUNCT");
        // A new helper is built on every call, so the check holds no cached result and contacts
        // the server each time.
        return new IsValidFunc(this, connector).isValid();
    }

    @Override
    public ResponseEntity<List> getSpaces(Map params, Map options) {
        return new GetSpacesFunc(connector).getSpaces(params, options);
    }

    @Override
    public List execCQL(Map params, Map<String, Object> options) {
        return new ExecCQLFunc(connector).execCQL(params, options);
    }

    @Override
    public List getInlineTasks(Map params, Map options) throws IOException {
        // Only params is forwarded and options is not used; the IOException comes from serialising
        // the report parameters to JSON.
        return new GetInlineTasksFunc(connector).getData(params);
    }

    @Override
    public List getUsersByUsername(List<String> users) {
        // Sends one request per username, in input order. A response with status 400 or above
        // becomes null and is filtered out, so the list can be shorter than the input and does not
        // show which names failed.
        return users.stream().map(username -> {
            ResponseEntity<Map> responseEntity = connector.executeRequest(REST_API_USER_DETAIL, Collections.singletonMap("username", username), Map.class);

            return responseEntity.getStatusCode().value() < 400 ? responseEntity.getBody() : null;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public ResponseEntity<String> serverInfo() {
        return connector.executeRequest(SERVER_INFO_PATH);
    }

    @Override
    public ResponseEntity<String> me() {
        return connector.executeRequest(REST_API_USER_CURRENT);
    }

    @Override
    public Map getContent(Integer contentId) {
        // For example, contentId 42 gives "/rest/api/content/42", and a null id is formatted as
        // "null".
        String path = String.format(REST_API_CONTENT_S, contentId);

        ResponseEntity<Map> responseEntity = connector.executeRequest(path, null, Map.class);

        // The status is passed to ResponseChecker before the body is read, so handling of error
        // statuses follows that class.
        ResponseChecker.checkStatus(responseEntity);

        return responseEntity.getBody();

    }

    @Override
    public ResponseEntity<InputStream> getImage(String path) {
        //TODO deben setearse headers?
        Map<String, String> headers = new HashMap<>();
        // Accept allows any media type, since the image format is not known in advance.
        headers.put("Accept", "*/*".toString());
        headers.put("encoding", "binary");

        // The status is not checked here, so callers must inspect it before reading the stream.
        ResponseEntity<InputStream> response = connector.executeRequest(Request.MethodType.GET, path, null, headers, InputStream.class);

        return response;
    }
}
