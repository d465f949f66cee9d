/*
 * Forwards a JQL request to the connector's jqlProxy for the datasource in the datasourceinfo
 * header, and returns the result through GenericJiraEndpoint.generateResponse. Unlike JQLEndpoint,
 * the body is bound directly to a JQLRequest and no sprint-field step is applied. If a request
 * flagged as validating fails with a BadRequestToSourceException, the source's own status and body
 * are returned. Every other failure is logged and answered with an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.services.DHUserService;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@Path("/jira/v1/jqlProxy")
public class JQLProxyEndpoint {

	private static final Logger log = LoggerFactory.getLogger(JQLProxyEndpoint.class);

	@Inject
	private ConnectorsProvider connProvider;

	@Inject
	private DHUserService dhUserService;

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response jqlProxy(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, JQLRequest jqlProxyRequest) {
		try {
			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			// The connector's raw ResponseEntity is handed on unchanged, so nothing is parsed or
			// re-serialized in this class.
			ResponseEntity<String> response = jira.jqlProxy(jqlProxyRequest.getJql(), jqlProxyRequest.getFields(), jqlProxyRequest.getExpand(),
					jqlProxyRequest.getProperties(), jqlProxyRequest.getExtraOpts(), dhUserService.getLoggedInUserKey());

			return GenericJiraEndpoint.generateResponse(response);
		} catch (Exception e) {
			// For validating callers the upstream status code is passed through. The body of the
			// exception's response entity is used when that entity is present; otherwise the
			// exception's own body is used.
			if (jqlProxyRequest.getValidating() && e instanceof BadRequestToSourceException) {
				BadRequestToSourceException bre = (BadRequestToSourceException) e;
				return Response.status(bre.getStatusCode())
						.entity(bre.getResponseEntity() != null ? bre.getResponseEntity().getBody() : bre.getBody()).build();
			} else {
				// Non-validating requests, and any other exception, get an empty 400 with the
				// cause only in the log.
				log.error("Problems with a jql query (by proxy)", e);
				return Response.status(400).build();
			}
		}
	}
}
