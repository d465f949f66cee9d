/*
 * Returns the field type names from the Projectrak connector chosen by the datasourceinfo header
 * as a 200 JSON array. It records the connector URL for logging before calling out. A
 * BadRequestToSourceException is handed to GenericJiraEndpoint.generateResponse, and every other
 * exception becomes an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.projectrak.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ProjectrakConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.rest.jira.api.GenericJiraEndpoint;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.List;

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

@Path("/projectrak/v1/fields/types")
public class FieldsTypesEndpoint {

    private final static Logger log = LoggerFactory.getLogger(FieldsTypesEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        String urlTarget = "not defined";
        try {
            // If the header resolves to a connector of another type, this cast throws
            // ClassCastException. The generic clause turns that into 400 and logs it with "not
            // defined" as the target.
            ProjectrakConnector projectrak = (ProjectrakConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            urlTarget = projectrak.getURL();
            // getFieldTypes is always called with true here; callers cannot change that argument.
            List<String> response = projectrak.getFieldTypes(true);
            return ResponseBuilder.ok(response).build();
        } catch (BadRequestToSourceException bre) {
            log.error("Problems getting projectrak fields types from " + urlTarget,bre);
            return GenericJiraEndpoint.generateResponse(bre);
        } catch (Exception e) {
            log.error("Problems getting projectrak fields types from " + urlTarget, e);
            return Response.status(400).build();
        }


    }
}
