/*
 * Serves Jira projects for the datasource in the datasourceinfo header: a list, optionally
 * filtered by a query string, or a single project by id. Both methods resolve the connector first
 * and pass the connector's response to GenericJiraEndpoint.generateResponse. Any exception is
 * logged and becomes an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import java.util.Collections;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/jira/v1/projects")
public class ProjectsEndpoint {

	private static final Logger log = LoggerFactory.getLogger(ProjectsEndpoint.class);

	@Inject
	private ConnectorsProvider connProvider;

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getProjects(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
			@QueryParam("query") String query) {
		try {
			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			// A query that is null, empty or only whitespace, such as "  ", falls through to the
			// unfiltered list. Any other query goes to getFilteredProjects untrimmed, so " abc "
			// is sent with its spaces.
			if (query != null && !query.trim().equals("")) {
				return GenericJiraEndpoint.generateResponse(jira.getFilteredProjects(query));
			} else {
				// An empty map is passed, so getProjects receives no options from this endpoint.
				return GenericJiraEndpoint.generateResponse(jira.getProjects(Collections.emptyMap()));
			}
		} catch (Exception e) {
			log.error("Problems getting projects for a datasource", e);

			return Response.status(400).build();
		}
	}

	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getProjectById(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
								   @NotNull @PathParam("id") String id) {
		try {
			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			return GenericJiraEndpoint.generateResponse(jira.getProject(id));
		} catch (Exception e) {
			// The id goes into the log message so that a failing lookup can be traced to its
			// project.
			log.error("Problems getting the project versions. Project -> " + id, e);

			return Response.status(400).build();
		}
	}
}
