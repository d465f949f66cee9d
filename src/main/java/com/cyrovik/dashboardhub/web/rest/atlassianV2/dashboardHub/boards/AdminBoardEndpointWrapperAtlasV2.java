/*
 * Exposes the V1 admin board operations under /v2/board/admin, each restricted by @AdminOnly to
 * administrators and delegated unchanged to the superclass: listing all boards, posting an
 * owner-change message, and disabling a board's public link by id.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.boards;

import com.atlassian.annotations.security.AdminOnly;
import com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards.AdminBoardEndpointWrapperAtlasV1;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/v2/board/admin")
public class AdminBoardEndpointWrapperAtlasV2 extends AdminBoardEndpointWrapperAtlasV1 {

    @GET
    @AdminOnly
    @Path("/all")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response getFullBoards() {
        return super.getFullBoards();
    }

    @POST
    @AdminOnly
    @Path("/changeOwner")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response changeOwner(String message) {
        return super.changeOwner(message);
    }

    @PUT
    @AdminOnly
    @Path("/disablePublicLink/{boardId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Response disablePublicLink(@NotNull @PathParam("boardId") String id) {
        return super.disablePublicLink(id);
    }
}
