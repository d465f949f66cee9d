/*
 * A REST resource under /v1/board that lists, fetches, creates, clones, updates and deletes boards
 * by delegating to the injected BoardsControllerV2. The fetch, clone, update and delete handlers
 * first ask the controller whether the logged-in user may view or edit the stored board, and
 * answer 403 "FORBIDDEN" otherwise. Results are written as JSON strings by a fresh Jackson
 * ObjectMapper per request. Single-board results are root-wrapped. Controller validation failures
 * become the MessagesUtil validation response, and any other exception is logged and turned into
 * an empty 500.
 */
package com.cyrovik.dashboardhub.web.rest.dashboardHub.boards;

import com.cyrovik.dashboardhub.controllers.BoardsControllerV2;
import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidatorException;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.rest.MessagesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import javax.ws.rs.core.Response;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/v1/board")
public class BoardsV1Endpoint {
    private static final Logger log = LoggerFactory.getLogger(BoardsV1Endpoint.class);

    @Inject
    private BoardsControllerV2 boardsController;

    @GET
    @Consumes("application/json")
    @Produces("application/json")
    public Response getBoards(@DefaultValue("true") @QueryParam("global") Boolean global,
                              @DefaultValue("false") @QueryParam("expand") Boolean expand,
                              @DefaultValue("false") @QueryParam("sharedWithMe") Boolean sharedWithMe) {
        try {
            // sharedWithMe wins over global: when it is true, global is not passed on at all. With
            // every default (global true, expand false, sharedWithMe false) this calls
            // getAllBoards(true, false).
            List boards = sharedWithMe ? this.boardsController.getAllSharedWithMeBoards(expand) : this.boardsController.getAllBoards(global, expand);
            ObjectMapper mapper = new ObjectMapper();
            // Wrapping the raw list gives a body shaped like {"boards":[...]} rather than a bare
            // JSON array.
            Map<String, List> data = new HashMap<>();
            data.put("boards", boards);

            return Response.ok(mapper.writeValueAsString(data)).build();
        } catch (Exception e) {
            this.log.error(String.format("Problems getting a board -> global: %s, expand: %s", new Object[] {global, expand}), e);
            return Response.status(500).build();
        }
    }

    @GET
    @Path("/{id}")
    @Consumes("application/json")
    @Produces("application/json")
    public Response getBoardById(@NotNull @PathParam("id") String id,
                                 @DefaultValue("true") @QueryParam("global") Boolean global) {
        try {
            BoardModel board = this.boardsController.getBoard(id, global);
            // A missing board yields 404 before any permission check, so the 403 is only reached
            // for boards that exist.
            if (board == null) {
                return Response.status(404).build();
            } else if (!this.boardsController.checkUserLoggedCanView(board)) {
                return MessagesUtil.generateErrorResponse(403, "FORBIDDEN");
            } else {
                ObjectMapper mapper = new ObjectMapper();
                // WRAP_ROOT_VALUE nests the serialized board inside a one-key object named after
                // its root type, matching the create, clone and update responses.
                mapper.enable(new SerializationConfig.Feature[] {SerializationConfig.Feature.WRAP_ROOT_VALUE});
                return Response.ok(mapper.writeValueAsString(board)).build();
            }
        } catch (Exception e) {
            this.log.error("Problems getting a board with id -> " + id, e);
            return Response.status(500).build();
        }
    }

    @POST
    @Consumes("application/json")
    @Produces("application/json")
    public Response setBoard(BoardsMessageModel message)
    {
        try {
            BoardModel board = message.getBoard();

            // The response carries whatever addBoard returns, not the request body, so values the
            // controller fills in are sent back.
            BoardModel newBoard = this.boardsController.addBoard(board);
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(new SerializationConfig.Feature[] {SerializationConfig.Feature.WRAP_ROOT_VALUE});

            return Response.ok(mapper.writeValueAsString(newBoard)).build();
        } catch (GadgetValidatorException ge) {
            return MessagesUtil.generateValidationErrorResponse();
        } catch (Exception e) {
            this.log.error("Problems creating a board", e);
            return Response.status(500).build();
        }
    }

    @POST
    @Path("/clone/{originalBoardId}")
    @Consumes("application/json")
    @Produces("application/json")
    public Response cloneBoard(@NotNull @PathParam("originalBoardId") String originalBoardId, BoardsMessageModel message) {
        try {
            BoardModel board = message.getBoard();

            // The one-argument getBoard is used here. The view check only blocks when the original
            // exists, and a missing original is left to cloneBoard to handle.
            BoardModel originalBoard = this.boardsController.getBoard(originalBoardId);
            if (originalBoard != null && !this.boardsController.checkUserLoggedCanView(originalBoard))
                return MessagesUtil.generateErrorResponse(403, "FORBIDDEN");

            BoardModel newBoard = this.boardsController.cloneBoard(board, originalBoardId);
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(new SerializationConfig.Feature[] {SerializationConfig.Feature.WRAP_ROOT_VALUE});

            return Response.ok(mapper.writeValueAsString(newBoard)).build();
        } catch (GadgetValidatorException ge) {
            return MessagesUtil.generateValidationErrorResponse();
        } catch (Exception e) {
            this.log.error("Problems creating a board", e);
            return Response.status(500).build();
        }
    }

    @PUT
    @Path("/{id}")
    @Consumes("application/json")
    @Produces("application/json")
    public Response setBoard(@NotNull @PathParam("id") String id, BoardsMessageModel message) {
        try {
              BoardModel board = message.getBoard();
              board.setShared(null); // Ignore which users got the board shared
              // The stored board is looked up by the id inside the request body. The path id is
              // used only in the error log.
              BoardModel oldBoard = this.boardsController.getBoard(board.getId());
              // Edit permission is judged on the stored version, so fields in the incoming body
              // cannot grant access.
              if (!this.boardsController.checkUserLoggedCanEdit(oldBoard))
                  return MessagesUtil.generateErrorResponse(403, "FORBIDDEN");

              BoardModel newBoard = this.boardsController.updateBoard(board);

              ObjectMapper mapper = new ObjectMapper();
              mapper.enable(new SerializationConfig.Feature[] {SerializationConfig.Feature.WRAP_ROOT_VALUE});
              return Response.ok(mapper.writeValueAsString(newBoard)).build();
        } catch (GadgetValidatorException ge) {
            return MessagesUtil.generateValidationErrorResponse();
        } catch (Exception e) {
            this.log.error("Problems creating or updating a board - id -> " + id, e);
            return Response.status(500).build();
        } }

    @DELETE
    @Path("/{id}")
    @Produces("application/json")
    public Response deleteBoardById(@NotNull @PathParam("id") String id,
                                    @DefaultValue("true") @QueryParam("global") Boolean global) {
        try {
            // Edit permission on the stored board is required before removeBoard runs with the
            // caller's global flag.
            BoardModel storedBoard = this.boardsController.getBoard(id);
            if (!this.boardsController.checkUserLoggedCanEdit(storedBoard))
                return MessagesUtil.generateErrorResponse(403, "FORBIDDEN");

            boolean removed = this.boardsController.removeBoard(id, global);
            Map msg = new HashMap();

            // A removal that returns false still answers 200. Clients must read the body, which is
            // {"status":"ok"} on success or an "error" entry otherwise.
            if (removed) {
                msg.put("status", "ok");
            } else {
                msg.put("error", "The board couldn't be deleted");
            }

            ObjectMapper mapper = new ObjectMapper();
            return Response.ok(mapper.writeValueAsString(msg)).build();
        } catch (Exception e) {
            this.log.error("Problems deleting the board - id -> " + id, e);
            return Response.status(500).build();
        } }
}
