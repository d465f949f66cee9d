/*
 * Maps BigPicture API routes under /bigpicture/v1 and forwards each call to the inherited
 * BigPictureEndpoint handler with the datasourceinfo header, plus a path id or request body where
 * the route has one. Access differs per route: the five lookups for box fields, box types, box
 * statuses, colors and task fields carry @UnrestrictedAccess, while the tree, both field-value,
 * children-objectives and working-scheme routes have no access annotation and fall under the
 * platform's default rule.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.bigpicture.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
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
public class BigPictureEndpointAtlasV2 extends BigPictureEndpoint {

    /**
     * The HTTP, path and access annotations are restated here since an overriding method with any
     * JAX-RS annotation inherits none from its superclass.
     */
    @GET
    @UnrestrictedAccess
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/box/fields")
    @Override
    public Response getBoxFields(@NotNull @HeaderParam("datasourceinfo") String dsInfo) {
        return super.getBoxFields(dsInfo);
    }

    @GET
    @UnrestrictedAccess
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/box/types")
    @Override
    public Response getBoxTypes(@NotNull @HeaderParam("datasourceinfo") String dsInfo)  {
        return super.getBoxTypes(dsInfo);
    }

    @GET
    @UnrestrictedAccess
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/box/status")
    @Override
    public Response getBoxStatuses(@NotNull @HeaderParam("datasourceinfo") String dsInfo) {
        return super.getBoxStatuses(dsInfo);
    }

    /**
     * No access annotation here, unlike the neighbouring box lookups, so the platform's default
     * access rule governs this route.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/boxes/tree")
    @Override
    public Response getBoxesTree(@NotNull @HeaderParam("datasourceinfo") String dsInfo) {
        return super.getBoxesTree(dsInfo);
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/boxes/field-values")
    @Override
    public Response getBoxFieldValues(@NotNull @HeaderParam("datasourceinfo") String dsInfo, String fieldType) {
        return super.getBoxFieldValues(dsInfo, fieldType);
    }

    @GET
    @UnrestrictedAccess
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/colors")
    @Override
    public Response getColors(@NotNull @HeaderParam("datasourceinfo") String dsInfo) {
        return super.getColors(dsInfo);
    }

    @GET
    @UnrestrictedAccess
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/task/fields")
    @Override
    public Response getTaskFields(@NotNull @HeaderParam("datasourceinfo") String dsInfo)  {
        return super.getTaskFields(dsInfo);
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/tasks/field-values")
    @Override
    public Response getTaskFieldsValues(@NotNull @HeaderParam("datasourceinfo") String dsInfo, String fieldType)  {
        return super.getTaskFieldsValues(dsInfo, fieldType);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/box/{id}/children-objectives")
    @Override
    public Response getBoxObjectives(@NotNull @HeaderParam("datasourceinfo") String dsInfo,
                                     @NotNull @PathParam("id") String id) {
        return super.getBoxObjectives(dsInfo, id);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/working-scheme")
    @Override
    public Response getWorkingScheme(@NotNull @HeaderParam("datasourceinfo") String dsInfo) {
        return super.getWorkingScheme(dsInfo);
    }
}
