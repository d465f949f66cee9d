/*
 * Runs a JQL search against the Jira instance named by the datasourceinfo header and returns the
 * matching issues as JSON. The raw body is parsed into a JQLRequest by the injected mapper. The
 * connector's execJQL then runs the query for the logged-in user. For non-cloud instances, the
 * issue list is passed with the instance's field list to JiraSprintDataUtils.fixSprintField before
 * it is serialized. A DhUserException goes to ResponseBuilder; any other exception is logged and
 * becomes an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraSprintDataUtils;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.List;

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
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@Path("/jira/v1/jql")
public class JQLEndpoint {

	private static final Logger log = LoggerFactory.getLogger(JQLEndpoint.class);

	@Inject
	private ConnectorsProvider connProvider;

	@Inject
	private DHUserService dhUserService;

	@Inject
	private DHObjectMapper mapper;

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response jql(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, String jqlRequestRaw) {
		try {
			// The body arrives as a raw string and is parsed here rather than by the framework, so
			// a malformed body throws inside the try and ends in the 400 branch.
			JQLRequest jqlProxyRequest = mapper.readValue(jqlRequestRaw, JQLRequest.class);

			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			// The user key from dhUserService goes to execJQL with the request's fields, and only
			// the issue list of the result is kept.
			List issues = jira.execJQL(jqlProxyRequest.getJql(), jqlProxyRequest.getFields(), jqlProxyRequest.getExpand(),
					jqlProxyRequest.getProperties(), jqlProxyRequest.getExtraOpts(),
					dhUserService.getLoggedInUserKey()).getIssues();

			// Only non-cloud connectors get the sprint-field step; cloud issues are serialized as
			// returned. On this path each request makes an extra getFields call, whose body is
			// read as a List<Field>.
			if (!jira.isCloud()) {
				JiraSprintDataUtils.fixSprintField(issues,
						mapper.readValue(jira.getFields().getBody(), new TypeReference<List<Field>>() {
						}));
			}

			String responseBody = mapper.writeValueAsString(issues);

			// The response is built with ACCEPTED (202), not 200; the status the client finally
			// sees is whatever GenericJiraEndpoint.generateResponse makes of it.
			ResponseEntity<String> response = new ResponseEntity<>(responseBody, HttpStatus.ACCEPTED);
			return GenericJiraEndpoint.generateResponse(response);
		} catch (DhUserException dhe) {
			return ResponseBuilder.createErrorResponseFrom(dhe);
		} catch (Exception e) {
			log.error("Problems with a jql query (by proxy)", e);
			return Response.status(400).build();
		}
	}
}
