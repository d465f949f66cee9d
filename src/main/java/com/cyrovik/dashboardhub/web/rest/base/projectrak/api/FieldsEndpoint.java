/*
 * Lists all Projectrak fields for the data source in the datasourceinfo header. It resolves a
 * ProjectrakConnector, keeps its URL for error logs, and returns getFields(true) as a 200 list of
 * maps. A BadRequestToSourceException goes through GenericJiraEndpoint.generateResponse; any other
 * exception gives an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.projectrak.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ProjectrakConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.GenericJiraEndpoint;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldsEndpoint {
    private static final Logger log = LoggerFactory.getLogger(FieldsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        // Stays as this placeholder in the log if the failure happens before the connector's URL
        // is read.
        String urlTarget = "not defined";
        try {
            ProjectrakConnector projectrak = (ProjectrakConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            urlTarget = projectrak.getURL();
            // The true flag is passed through to the connector unchanged, and the resulting list
            // is returned as is.
            List<Map> response = projectrak.getFields(true);
            return ResponseBuilder.ok(response).build();
        } catch (BadRequestToSourceException bre) {
            log.error("Problems getting projectrak fields from " + urlTarget, bre);
            return GenericJiraEndpoint.generateResponse(bre);
        } catch (Exception e) {
            log.error("Problems getting projectrak fields from " + urlTarget, e);
            // Any other error yields a bodiless 400 and is only logged.
            return Response.status(400).build();
        }
    }
}
