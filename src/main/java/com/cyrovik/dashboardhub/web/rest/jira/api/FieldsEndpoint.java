/*
 * Serves a public GET that lists the fields of the Jira instance named by the encrypted
 * datasourceinfo header.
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

@Path("/jira/v1/fields")
public class FieldsEndpoint {

    private static final Logger log = LoggerFactory.getLogger(FieldsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ResponseEntity<String> response = jira.getFields();
            // The connector returns the field list as a JSON string, and the "fields" root name
            // makes generateResponse parse it and reply with {"fields": [...]}. If the body does
            // not parse as a list, the parse throws and this method answers 400. A source status
            // of 400 or more is passed through without wrapping.
            return GenericJiraEndpoint.generateResponse(response, "fields");
        } catch (Exception e) {
            log.error("Problems getting jira fields", e);
            return Response.status(400).build();
        }
    }


}
