/*
 * Board CRUD routes under /v1/board that delegate to the injected BoardEndpoint. Routes with a
 * JSON body first parse it into a BoardsMessageModel with the injected DHObjectMapper. If parsing
 * fails, ResponseBuilder's parse-error response is returned and the endpoint is not called for
 * that request. Routes without a body pass path and query values straight through, and any missing
 * query flag is filled in from its @DefaultValue. A subclass also serves these same routes under
 * /v2/board.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.BoardEndpoint;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.BoardsMessageModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;

import javax.inject.Inject;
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
public class BoardEndpointWrapperAtlasV1 {

    @Inject
    private BoardEndpoint boardEndpoint;

    @Inject
    private DHObjectMapper mapper;

    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response getBoards(
            @DefaultValue("true") @QueryParam("global") Boolean global,
            @DefaultValue("false") @QueryParam("expand") Boolean expand,
            @DefaultValue("false") @QueryParam("sharedWithMe") Boolean sharedWithMe
    ) {
        return boardEndpoint.getBoards(global, expand, sharedWithMe);
    }

    @GET
    @Path("/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response getBoardById(
            @NotNull @PathParam("id") String id,
            @DefaultValue("true") @QueryParam("global") Boolean global
    ) {
        return boardEndpoint.getBoardById(id, global);
    }

    /**
     * Overload of setBoard: this POST passes only the parsed body, while the PUT version below
     * also passes the id from the path.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response setBoard(String message) {
        BoardsMessageModel boardsMessageModel = null;

        try {
            boardsMessageModel = mapper.readValue(message, BoardsMessageModel.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }

        return boardEndpoint.setBoard(boardsMessageModel);
    }

    /**
     * The body is parsed into the same BoardsMessageModel and paired with the source board's id
     * taken from the path.
     */
    @POST
    @Path("/clone/{originalBoardId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response cloneBoard(
            @NotNull @PathParam("originalBoardId") String originalBoardId,
            String message
    ) {
        BoardsMessageModel boardMessageModel = null;

        try {
            boardMessageModel = mapper.readValue(message, BoardsMessageModel.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }

        return boardEndpoint.cloneBoard(originalBoardId, boardMessageModel);
    }

    @PUT
    @Path("/{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces(MediaType.APPLICATION_JSON)
    public Response setBoard(
            @NotNull @PathParam("id") String id,
            String message
    ) {
        // Parsing happens before the id is used, so a bad body fails with a parse error even when
        // the id is unknown.
        BoardsMessageModel boardMessageModel = null;

        try {
            boardMessageModel = mapper.readValue(message, BoardsMessageModel.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }

        return boardEndpoint.setBoard(id, boardMessageModel);
    }

    /**
     * global defaults to true here as it does on the reads, so a delete sent without the flag uses
     * the global setting.
     */
    @DELETE
    @Path("/{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response deleteBoardById(
            @NotNull @PathParam("id") String id,
            @DefaultValue("true") @QueryParam("global") Boolean global
    ) {
        return boardEndpoint.deleteBoardById(id, global);
    }
}
