/*
 * Returns JQL autocomplete suggestions for the datasource named in the datasourceinfo header.
 * Every query parameter of the incoming GET is forwarded unchanged, as a multivalued map, to the
 * connector's getJqlSuggestions. The result goes through GenericJiraEndpoint.generateResponse, and
 * any exception is logged and answered with an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import java.util.List;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@Path("/jira/v1/suggestions")
public class JQLSuggestionsEndpoint {

	private static final Logger log = LoggerFactory.getLogger(JQLSuggestionsEndpoint.class);

	@Inject
	private ConnectorsProvider connProvider;

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getSuggestions(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @Context UriInfo ui) {
		try {
			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			// No parameter is checked or renamed here, so the connector receives exactly the names
			// the caller sends; ReportersEndpoint makes the same call with fieldName and
			// fieldValue that it builds itself.
			MultivaluedMap params = ui.getQueryParameters();

			ResponseEntity<List> response = jira.getJqlSuggestions(params);

			return GenericJiraEndpoint.generateResponse(response);
		} catch (Exception e) {
			log.error("Problems getting jql suggestions", e);

			return Response.status(400).build();
		}
	}
}
