/*
 * Serves a public GET that returns the configuration reported by the Jira instance named in the
 * encrypted datasourceinfo header. Unlike the other Jira endpoints, it first decodes the header
 * into a DatasourceModel and gets the connector from JiraDatasourcesController instead of
 * ConnectorsProvider. The string body is relayed with its status unchanged, since a null root name
 * means no parsing or wrapping. Any exception becomes a bare 400.
 */
package com.cyrovik.dashboardhub.web.rest.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.services.controllers.JiraDatasourcesController;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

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

@Path("/jira/v1/globalConfiguration")
public class GlobalConfigurationEndpoint {

    private static final Logger log = LoggerFactory.getLogger(GlobalConfigurationEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @Inject
    private JiraDatasourcesController jiraDatasourcesController;

    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            // Decoding the header and looking up the connector are separate steps, and a failure
            // in either is caught below and reported as 400.
            DatasourceModel datasourceModel = connProvider.getDatasourceFrom(datasourceinfo);
            JiraConnector jiraConnector = jiraDatasourcesController.getJiraConnector(datasourceModel);

            ResponseEntity<String> response = jiraConnector.configuration();
            return GenericJiraEndpoint.generateResponse(response, null);
        } catch (Exception e) {
            log.error("Problems getting configuration settings", e);
            return Response.status(400).build();
        }
    }

}
