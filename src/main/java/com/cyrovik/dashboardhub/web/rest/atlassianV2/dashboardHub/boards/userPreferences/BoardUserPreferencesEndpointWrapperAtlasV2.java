/*
 * Serves board user preference reads and writes over REST by redeclaring the V1 wrapper's two
 * endpoints with V2 security annotations and delegating straight to the inherited code. Both
 * routes allow unlicensed users.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.boards.userPreferences;

import com.atlassian.annotations.security.UnlicensedSiteAccess;
import com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards.userPreferences.BoardUserPreferencesEndpointWrapperAtlasV1;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/boardUserPreferences")
public class BoardUserPreferencesEndpointWrapperAtlasV2 extends BoardUserPreferencesEndpointWrapperAtlasV1 {

    @Override
    @GET
    @UnlicensedSiteAccess
    @Path("/{boardId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response getBoardUserPreferences(@NotNull @PathParam("boardId") String boardId) {
        return super.getBoardUserPreferences(boardId);
    }

    @Override
    @PUT
    @UnlicensedSiteAccess
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response setBoardUserPreferences(String message) {
        return super.setBoardUserPreferences(message);
    }

}
