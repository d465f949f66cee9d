/*
 * Exposes two anonymous GET JSON resources under /jira/v1. Each resolves a Jira connector from the
 * datasourceinfo request header and relays its status or status-category reply through
 * GenericJiraEndpoint.generateResponse, together with a key name for that payload. A connector is
 * built per call, and the class holds no state besides the injected ConnectorsProvider. Any
 * exception during lookup, cast or fetch is logged and turned into an empty response: 400 for
 * statuses and 500 for categories.
 */
package com.cyrovik.dashboardhub.web.rest.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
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
import org.springframework.http.ResponseEntity;

@Path("/jira/v1")
public class StatusEndpoint {

    private final static Logger log = LoggerFactory.getLogger(StatusEndpoint.class);
    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @AnonymousAllowed
    @Path("/status")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getStatus(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            // The cast throws ClassCastException when the header resolves to a connector that is
            // not a JiraConnector. That exception lands in the catch below like any other failure.
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ResponseEntity<String> res = jira.getStatuses();
            return GenericJiraEndpoint.generateResponse(res, "status");
        } catch (Exception e) {
            log.error("Problems getting status values", e);
            return Response.status(400).build();
        }
    }

    @GET
    @AnonymousAllowed
    @Path("/statuscategory")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getStatusCategory(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ResponseEntity<String> res = jira.getStatusCategory();
            return GenericJiraEndpoint.generateResponse(res,"statusCategory");
        } catch (Exception e) {
            log.error("Problems getting status categories values", e);
            return Response.status(500).build();
        }
    }
}
