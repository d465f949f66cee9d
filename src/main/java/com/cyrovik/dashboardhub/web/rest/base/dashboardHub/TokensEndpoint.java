/*
 * Serves GET /board/token/{id}. The board id from the path and the global flag go to
 * BoardTokenController.getToken, and the returned string is sent back as JSON wrapped in a
 * TokenReponse.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub;

import com.cyrovik.dashboardhub.controllers.BoardTokenController;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/board/token")
public class TokensEndpoint {

	@Inject
    private BoardTokenController boardTokenController;

    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBoardByToken(
                            @NotNull @PathParam("id") String id,
                            @DefaultValue("true") @QueryParam("global") Boolean global,
                            @Context HttpServletRequest request) {
        String token = boardTokenController.getToken(id, global);
        return ResponseBuilder.ok(new TokenReponse(token)).build();
    }
}
