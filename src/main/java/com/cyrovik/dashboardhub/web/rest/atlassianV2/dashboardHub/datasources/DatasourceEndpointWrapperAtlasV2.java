/*
 * Publishes the datasource REST endpoints by redeclaring each V1 wrapper method with its route and
 * access annotation, then delegating to the inherited implementation. The class is mapped to the
 * root, so each method carries its full path: single read, create, update and delete under
 * /datasource, plus two listing routes. An overriding resource method that carries its own JAX-RS
 * annotations drops the parent's, so any route or access change belongs here.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.datasources;

import com.atlassian.annotations.security.UnlicensedSiteAccess;
import com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.datasources.DatasourceEndpointWrapperAtlasV1;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources.CreateDatasourceMessage;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/")
public class DatasourceEndpointWrapperAtlasV2 extends DatasourceEndpointWrapperAtlasV1 {

    /**
     * Readable by unlicensed users, as are the two listing routes. Create, update and delete carry
     * no access annotation, so the module's default rule applies to them.
     */
    @Override
    @UnlicensedSiteAccess
    @Path("/datasource/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    @GET
    public Response getDatasourceWithExtraInfo(@NotNull @PathParam("id") String id) {
        return super.getDatasourceWithExtraInfo(id);
    }

    @Override
    @POST
    @Path("/datasource")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response create(CreateDatasourceMessage message) {
        return super.create(message);
    }

    @Override
    @PUT
    @Path("/datasource/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response update(@NotNull @PathParam("id") String id, CreateDatasourceMessage message) {
        return super.update(id, message);
    }

    @Override
    @DELETE
    @Path("/datasource/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response delete(@NotNull @PathParam("id") String id) {
        return super.delete(id);
    }

    @Override
    @GET
    @UnlicensedSiteAccess
    @Path("/datasources")
    @Produces({MediaType.APPLICATION_JSON})
    @Deprecated
    public Response getDatasources(@DefaultValue("false") @QueryParam("private") Boolean isPrivate,
                                   @HeaderParam("wallboardbehave") String wallBoardBehave) {
        return super.getDatasources(isPrivate, wallBoardBehave);
    }

    /**
     * The newer listing under /v2/datasources has no private flag, and the wallboardbehave header
     * is null when absent.
     */
    @Override
    @GET
    @UnlicensedSiteAccess
    @Path("/v2/datasources")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getDatasources(@HeaderParam("wallboardbehave") String wallBoardBehave) {
        return super.getDatasources(wallBoardBehave);
    }

}
