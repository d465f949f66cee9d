/*
 * Admin routes under /v2/board/admin delegate to the shared BoardEndpoint to fetch boards through
 * getAllBoards, change a board's owner, and disable a board's public link. The owner change is the
 * only route that takes a body. That body is first parsed with the injected DHObjectMapper, and a
 * parse failure returns an error response without ever reaching the endpoint.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.BoardEndpoint;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.ChangeOwnerMessageModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;

import javax.inject.Inject;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/v2/board/admin")
public class AdminBoardEndpointWrapperAtlasV1 {

    private static final Logger log = LoggerFactory.getLogger(AdminBoardEndpointWrapperAtlasV1.class);

    @Inject
    private BoardEndpoint boardEndpoint;

    @Inject
    private DHObjectMapper mapper;

    @GET
    @Path("/all")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response getFullBoards() {
        return boardEndpoint.getAllBoards();
    }

    @POST
    @Path("/changeOwner")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response changeOwner(String message) {
        // Stays null only on the error path, which returns before the value is used.
        ChangeOwnerMessageModel changeOwnerMessageModel = null;

        try {
            // Malformed JSON or a type mismatch surfaces from Jackson as an IOException, which the
            // catch below handles.
            changeOwnerMessageModel = mapper.readValue(message, ChangeOwnerMessageModel.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }

        return boardEndpoint.changeOwner(changeOwnerMessageModel);
    }

    /**
     * Reads no body even though JSON is listed as consumed; only the boardId path segment is
     * passed on.
     */
    @PUT
    @Path("/disablePublicLink/{boardId}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    public Response disablePublicLink(@NotNull @PathParam("boardId") String boardId) {
        return boardEndpoint.disablePublicLink(boardId);
    }
}
