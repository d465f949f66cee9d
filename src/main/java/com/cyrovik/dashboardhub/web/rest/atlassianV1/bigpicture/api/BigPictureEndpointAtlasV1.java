/*
 * Maps the BigPicture lookup routes under /bigpicture/v1 onto the inherited base methods. Each
 * route passes the datasourceinfo header through unchanged, along with any request body or box id.
 * The overrides only add JAX-RS routing and the anonymous-access marker, and all the work happens
 * in the base class. Reads of box fields, types, statuses, colors and task fields allow anonymous
 * callers, while the tree, field-value, objective and working-scheme routes require an
 * authenticated user.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.bigpicture.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.bigpicture.api.BigPictureEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/bigpicture/v1")
public class BigPictureEndpointAtlasV1 extends BigPictureEndpoint {

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/box/fields")
    public Response getBoxFields(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getBoxFields(datasourceinfo);
    }

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/box/types")
    public Response getBoxTypes(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getBoxTypes(datasourceinfo);
    }

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/box/status")
    public Response getBoxStatuses(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getBoxStatuses(datasourceinfo);
    }

    @Override
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/boxes/tree")
    public Response getBoxesTree(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getBoxesTree(datasourceinfo);
    }

    @Override
    @POST
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/boxes/field-values")
    public Response getBoxFieldValues(
            @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
            String requestBody
    ) {
        return super.getBoxFieldValues(datasourceinfo, requestBody);
    }

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/colors")
    public Response getColors(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getColors(datasourceinfo);
    }

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/task/fields")
    public Response getTaskFields(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getTaskFields(datasourceinfo);
    }

    /**
     * The plural /tasks path here differs from the singular /task/fields route above; the body is
     * forwarded raw, as for box field values.
     */
    @Override
    @POST
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/tasks/field-values")
    public Response getTaskFieldsValues(
            @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
            String requestBody
    ) {
        return super.getTaskFieldsValues(datasourceinfo, requestBody);
    }

    @Override
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/box/{id}/children-objectives")
    public Response getBoxObjectives(
            @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
            @NotNull @PathParam("id") String boxId
    ) {
        return super.getBoxObjectives(datasourceinfo, boxId);
    }

    /**
     * Requires authentication like the tree route, and only the header is forwarded.
     */
    @Override
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/working-scheme")
    public Response getWorkingScheme(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getWorkingScheme(datasourceinfo);
    }
}
