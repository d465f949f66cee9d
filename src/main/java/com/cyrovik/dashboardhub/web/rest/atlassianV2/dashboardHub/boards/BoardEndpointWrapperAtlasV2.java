/*
 * Maps the board routes under /v1/board onto the V1 board handlers, redeclaring every JAX-RS
 * annotation so they apply to these overrides. Only the two GET routes carry
 * @UnlicensedSiteAccess; the POST, clone, PUT and DELETE routes have no access annotation and so
 * follow the platform default. Each method passes its parameters straight through to the
 * superclass.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.boards;

import com.atlassian.annotations.security.UnlicensedSiteAccess;
import com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards.BoardEndpointWrapperAtlasV1;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/v1/board")
public class BoardEndpointWrapperAtlasV2 extends BoardEndpointWrapperAtlasV1 {

    @GET
    @UnlicensedSiteAccess
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response getBoards(@DefaultValue("true") @QueryParam("global") Boolean global,
                              @DefaultValue("false") @QueryParam("expand") Boolean expand,
                              @DefaultValue("false") @QueryParam("sharedWithMe") Boolean sharedWithMe) {
        return super.getBoards(global, expand, sharedWithMe);
    }

    @GET
    @UnlicensedSiteAccess
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response getBoardById(@NotNull @PathParam("id") String id,
                                 @DefaultValue("true") @QueryParam("global") Boolean global) {
        return super.getBoardById(id, global);
    }

    /**
     * POST on the collection root and PUT on /{id} share the name setBoard; JAX-RS tells them
     * apart by HTTP method and path, not by overload.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response setBoard(String message) {
        return super.setBoard(message);
    }

    @POST
    @Path("/clone/{originalBoardId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response cloneBoard(@NotNull @PathParam("originalBoardId") String originalBoardId,
            String message) {
        return super.cloneBoard(originalBoardId, message);
    }

    @PUT
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response setBoard(@NotNull @PathParam("id") String id, String message) {
        return super.setBoard(id, message);
    }

    @DELETE
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response deleteBoardById(@NotNull @PathParam("id") String id,
                                    @DefaultValue("true") @QueryParam("global") Boolean global)  {
        return super.deleteBoardById(id, global);
    }
}
