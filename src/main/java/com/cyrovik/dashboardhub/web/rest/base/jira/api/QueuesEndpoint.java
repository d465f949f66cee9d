/*
 * Lists the queues of one service desk for the datasource named in the datasourceinfo header. The
 * path's serviceDeskId and all incoming query parameters go to the connector's getQueues. The
 * returned list is wrapped in a ResponseDataModel and passed to
 * EndpointUtilities.generateResponse. Errors are split: a BadRequestToSourceException is logged
 * and also handed to EndpointUtilities.generateResponse, while any other exception is logged and
 * answered with an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.ResponseDataModel;
import com.cyrovik.dashboardhub.web.rest.base.EndpointUtilities;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/jira/v1/queues")
public class QueuesEndpoint {

    private static final Logger log = LoggerFactory.getLogger(QueuesEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @Path("/{serviceDeskId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllByServiceDeskId(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull @PathParam("serviceDeskId") String serviceDeskId, @Context UriInfo ui) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

            // The whole query map is forwarded, so whatever parameters the caller sends reach
            // getQueues unchanged.
            MultivaluedMap params = ui.getQueryParameters();

            List<Map> queues = jira.getQueues(serviceDeskId, params);

            // The list is wrapped rather than returned bare, so the response body has the shape
            // ResponseDataModel gives it.
            ResponseDataModel responseData = new ResponseDataModel<>(queues);
            return EndpointUtilities.generateResponse(responseData);
        } catch (BadRequestToSourceException bse) {
            log.error("Problems getting queues for serviceDeskId: " + serviceDeskId, bse);

            return EndpointUtilities.generateResponse(bse);
        } catch (Exception e) {
            log.error("Problems getting queues for serviceDeskId: " + serviceDeskId, e);

            return Response.status(400).build();
        }
    }
}
