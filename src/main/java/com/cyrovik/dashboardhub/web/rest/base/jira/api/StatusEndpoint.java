/*
 * Returns Jira statuses and status categories for the datasource named in the datasourceinfo
 * header. Each method resolves the connector, fetches the raw response and passes it to
 * GenericJiraEndpoint.generateResponse with the key "status" or "statusCategory". Unlike most of
 * the other endpoints, failures are not turned into a fixed 400. Instead, the exception and a
 * message go to ResponseBuilder.handleApiResponse, which builds the error response.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class StatusEndpoint {

	private static final Logger log = LoggerFactory.getLogger(StatusEndpoint.class);

	@Inject
	private ConnectorsProvider connProvider;

	public Response getStatus(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
		try {
			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			ResponseEntity<String> res = jira.getStatuses();

			return GenericJiraEndpoint.generateResponse(res, "status");
		} catch (Exception e) {
			// The message is handed to handleApiResponse along with the exception instead of being
			// logged here.
			return ResponseBuilder.handleApiResponse(e, "Problems getting status values");
		}
	}	
	
	public Response getStatusCategory(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
		try {
			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			ResponseEntity<String> res = jira.getStatusCategory();

			return GenericJiraEndpoint.generateResponse(res, "statusCategory");
		} catch (Exception e) {
			// Same error path as getStatus, with a message naming status categories so the two
			// failures can be told apart.
			return ResponseBuilder.handleApiResponse(e, "Problems getting status categories values");
		}
	}
}
