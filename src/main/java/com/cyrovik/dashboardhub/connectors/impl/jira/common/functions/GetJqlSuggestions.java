/*
 * Fetches JQL autocomplete suggestions from a path fixed by the subclass, passing the caller's
 * params through.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class GetJqlSuggestions {

    private static final Logger log = LoggerFactory.getLogger(GetJqlSuggestions.class);

    private final ServerConnector connector;
    private String path;

    public GetJqlSuggestions(ServerConnector jiraServerConnector, String path) {
        this.connector = jiraServerConnector;
        this.path = path;
    }

    public ResponseEntity<List> getJqlSuggestions(Map<String, ?> params) {
        ResponseEntity<Map> response = connector.executeRequest(path, params, Map.class);
        List<Map> options = null;
        // On success the body's results list is returned; on an error status the body is null and
        // the server's status is kept, so callers must check the status before the body.
        if (response.getStatusCode().value() < 400) {
            options = (List<Map>) response.getBody().get("results");
        }
        return new ResponseEntity(options, response.getStatusCode());
    }
}
