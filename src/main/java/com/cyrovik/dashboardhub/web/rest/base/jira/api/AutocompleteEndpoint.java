/*
 * Handles GET /jira/v1/autocomplete. It gets a Jira connector from the encrypted "datasourceinfo"
 * header and passes on the connector's autocomplete response through GenericJiraEndpoint, so Jira
 * error statuses reach the client with Jira's body.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/jira/v1/autocomplete")
public class AutocompleteEndpoint {
    private static final Logger log = LoggerFactory.getLogger(AutocompleteEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response autocomplete(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo)  {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            return GenericJiraEndpoint.generateResponse(jira.autocomplete());
        } catch (Exception e) {
            log.error("Problems with autocomplete", e);
            return Response.status(400).build();
        }
    }
}
