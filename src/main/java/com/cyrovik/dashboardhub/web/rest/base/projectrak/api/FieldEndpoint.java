/*
 * Fetches a single Projectrak field, chosen by project key and numeric field id, from the data
 * source in the datasourceinfo header. It resolves a ProjectrakConnector, records its URL for
 * logging, and returns the field map as 200. A BadRequestToSourceException is translated by
 * GenericJiraEndpoint; any other exception gives an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.projectrak.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ProjectrakConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.GenericJiraEndpoint;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldEndpoint {
    private static final Logger log = LoggerFactory.getLogger(FieldEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
                        @NotNull @PathParam("projectKey") String projectKey,
                        @NotNull @PathParam("fieldId") Integer fieldId) {
        // Placeholder kept for the log lines when resolving the connector or casting it fails
        // before getURL runs.
        String urlTarget = "not defined";
        try {
            ProjectrakConnector projectrak = (ProjectrakConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            urlTarget = projectrak.getURL();
            // The raw Map from the connector is returned as the body without reshaping.
            Map response = projectrak.getField(projectKey, fieldId);
            return ResponseBuilder.ok(response).build();
        } catch (BadRequestToSourceException bre) {
            log.error("Problems getting projectrak field from " + urlTarget, bre);
            return GenericJiraEndpoint.generateResponse(bre);
        } catch (Exception e) {
            log.error("Problems getting projectrak field from " + urlTarget, e);
            // Other failures send 400 with no body; the detail goes only to the log.
            return Response.status(400).build();
        }
    }
}
