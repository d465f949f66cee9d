/*
 * Accepts POST /board/unlock from any caller, deserializes the JSON body into an
 * UnlockMessageModel and hands it, with the raw servlet request, to the V1 unlock logic.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.boards;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards.UnlockBoardEndpointAtlasV1;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.UnlockMessageModel;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/board/unlock")
public class UnlockBoardEndpointAtlasV2 extends UnlockBoardEndpointAtlasV1 {

        @POST
        @UnrestrictedAccess
        @Consumes(MediaType.APPLICATION_JSON)
        @Produces(MediaType.APPLICATION_JSON)
        @Override
        public Response unlock(@NotNull UnlockMessageModel message, @Context HttpServletRequest request){
            return super.unlock(message, request);
        }


}
