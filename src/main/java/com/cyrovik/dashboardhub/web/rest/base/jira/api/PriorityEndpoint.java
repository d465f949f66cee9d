/*
 * Fetches the priority list from the Jira connector chosen by the datasourceinfo header and
 * returns it through GenericJiraEndpoint.generateResponse under the key "priorities". Any
 * exception, including a failed connector lookup, is logged and answered with an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class PriorityEndpoint {

	private static final Logger log = LoggerFactory.getLogger(PriorityEndpoint.class);

	@Inject
	private ConnectorsProvider connProvider;

	public Response getStatus(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
		try {

			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			ResponseEntity<String> res = jira.getPriorities();

			// The key is passed along with the raw response; StatusEndpoint uses the same overload
			// with "status" and "statusCategory".
			return GenericJiraEndpoint.generateResponse(res, "priorities");
		} catch (Exception e) {
			log.error("Problems getting priority values", e);

			return Response.status(400).build();
		}
	}
}
