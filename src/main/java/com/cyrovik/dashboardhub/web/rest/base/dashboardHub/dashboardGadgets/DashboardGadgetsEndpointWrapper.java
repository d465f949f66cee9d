/*
 * Exposes the gadget operations over JAX-RS under /v1/gadget and passes each call on to
 * DashboardGadgetsEndpoint. POST bodies arrive as raw strings and are parsed with the injected
 * DHObjectMapper before being handed on. A body that fails to parse never reaches the endpoint and
 * gets the parse error response instead. DELETE and GET pass their path values straight through.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.dashboardGadgets;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetMessageModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/v1/gadget")
public class DashboardGadgetsEndpointWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(DashboardGadgetsEndpointWrapper.class);

    @Inject
    private DashboardGadgetsEndpoint dashboardGadgetsEndpoint;

    @Inject
    private DHObjectMapper mapper;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addDashboardGadget(String message) {
        // Stays null only when parsing throws, and that path returns early, so the endpoint always
        // receives a parsed message.
        DashboardGadgetMessageModel dashboardGadgetMessage = null;
        try {
            dashboardGadgetMessage = mapper.readValue(message, DashboardGadgetMessageModel.class);
        } catch (IOException e) {
            // Only IOException is caught, which covers Jackson's parse and mapping errors; the
            // reply comes from ResponseBuilder.createParseErrorResponse.
            return ResponseBuilder.createParseErrorResponse(e);
        }

        return dashboardGadgetsEndpoint.addDashboardGadget(dashboardGadgetMessage);
    }

    @DELETE
    @Path("/{containerId}/{itemId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteDashboardGadget(
            @NotNull @PathParam("containerId") String containerId,
            @NotNull @PathParam("itemId") String itemId) {
        return dashboardGadgetsEndpoint.deleteDashboardGadget(containerId, itemId);
    }

    @GET
    @Path("/{containerId}/id/{itemId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDashboardGadget(
            @NotNull @PathParam("containerId") String containerId,
            @NotNull @PathParam("itemId") String itemId) {
        return dashboardGadgetsEndpoint.getDashboardGadget(containerId, itemId);
    }
}
