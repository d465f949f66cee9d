/*
 * Fetches one project by id or key from a path template chosen by the subclass, with no query
 * params.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;

import java.util.Collections;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public abstract class GetProject {
	private final ServerConnector connector;
	private String path;

	public GetProject(ServerConnector jiraServerConnector, String path) {
		this.connector = jiraServerConnector;
		this.path = path;
	}
	public ResponseEntity<Map> execute(String projectIdOrKey) {
		// path needs one %s placeholder, filled with projectIdOrKey.
		ResponseEntity<Map> response = connector.executeRequest(String.format(path, projectIdOrKey), Collections.emptyMap(), Map.class);
		// Error statuses become a BadRequestToSourceException carrying the response; successful
		// responses are returned unchanged.
		if (response.getStatusCode().value() >= 400) {
			throw new BadRequestToSourceException(response);
		}
		return response;
	}
}
