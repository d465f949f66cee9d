/*
 * Handles board requests: listing, reading, creating, cloning, updating and deleting boards
 * through BoardsController, plus admin tasks (full listing, owner change, disabling public links)
 * through AdminBoardsController. Single-board reads and writes first check the logged-in user's
 * view or edit rights on the stored board, and answer 403 through MessagesUtil when refused. Board
 * bodies are written by a fresh DHObjectMapperImpl with WRAP_ROOT_VALUE enabled. Unexpected
 * exceptions are logged and become a bare 500. A BadRequestException keeps its own status and
 * message, and a GadgetValidatorException becomes a validation error response.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.cyrovik.dashboardhub.controllers.AdminBoardsController;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.exceptions.BadRequestException;
import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidatorException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.ResponseChangeOwnerModel;
import com.cyrovik.dashboardhub.web.rest.base.MessagesUtil;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BoardEndpoint {

    private static final Logger log = LoggerFactory.getLogger(BoardEndpoint.class);

    @Inject
    private BoardsController boardsController;

    @Inject
    private AdminBoardsController adminBoardsController;

    /**
     * Shared mapper, used only for the delete result.
     */
    @Inject
    private DHObjectMapper globalMapper;

    /**
     * global and expand come from query parameters that default to true and false. An exception in
     * either branch is logged and answered with 500.
     */
    public Response getBoards(
                              @DefaultValue("true") @QueryParam("global") Boolean global,
                              @DefaultValue("false") @QueryParam("expand") Boolean expand,
                              @DefaultValue("false") @QueryParam("sharedWithMe") Boolean sharedWithMe) {
        try {
            // When sharedWithMe is true, the global flag is not passed on; only expand applies to
            // the shared list.
            final List boards = sharedWithMe ? boardsController.getAllSharedWithMeBoards(expand) : boardsController.getAllBoards(global, expand);
            // The list is wrapped as {"boards": [...]} rather than returned bare.
            final Map<String, List> data = new HashMap<>();
            data.put("boards", boards);
            return ResponseBuilder.ok(data).build();
        } catch (Exception e) {
            log.error(String.format("Problems getting a board -> global: %s, expand: %s", global, expand),
                      e);
            return Response.status(500).build();
        }
    }

    /**
     *
     * @return a list with the basic information of all boards
     */
    public Response getAllBoards() {
        try {
            final List boards = adminBoardsController.getFullBoardList();
            final Map<String, List> data = new HashMap<>();
            data.put("boards", boards);
            return ResponseBuilder.ok(data).build();
        } catch (BadRequestException bre) {
            // The controller's BadRequestException sets the status and the plain message body.
            return Response.status(bre.getStatusCode()).entity(bre.getMessage()).build();
        } catch (Exception e) {
            log.error(String.format("Problems getting full list boards"), e);
            return Response.status(500).build();
        }
    }

    /**
     * Changes the owner of a boards list.
     *
     * @param message Provides with the needed information to proceed the operation
     */
    public Response changeOwner(ChangeOwnerMessageModel message) {
        try {
            // Both values come straight from the request body and are passed on as received.
            final List<String> boardIds = message.getBoardsIds();
            final String newOwner = message.getNewOwner();

            final ResponseChangeOwnerModel changeOwnerResponse = adminBoardsController.changeWallboardsOwner(boardIds,
                                                                                                             newOwner);
            return ResponseBuilder.ok(changeOwnerResponse).build();
        } catch (BadRequestException bre) {
            return Response.status(bre.getStatusCode()).entity(bre.getMessage()).build();
        } catch (Exception e) {
            log.error("Problems changing boards owner", e);
            return Response.status(500).build();
        }
    }

    /**
     * Disables the public link of the board corresponding to the given id.
     *
     * @param boardId the id of the board
     * @return a response whose result is true or false depending on whether the operation was successful
     */
    public Response disablePublicLink(@NotNull @PathParam("boardId") String boardId) {
        try {
            final boolean result = adminBoardsController.disablePublicLink(boardId);
            final Map response = new HashMap<>();
            // The body is {"result": true} or {"result": false}; a false result still returns 200.
            response.put("result", result);
            return ResponseBuilder.ok(response).build();
        } catch (BadRequestException bre) {
            return Response.status(bre.getStatusCode()).entity(bre.getMessage()).build();
        } catch (Exception e) {
            log.error("Problems disabling public link", e);
            return Response.status(500).build();
        }
    }

    public Response getBoardById(
                                 @NotNull @PathParam("id") String id,
                                 @DefaultValue("true") @QueryParam("global") Boolean global) {
        try {
            final BoardModel board = boardsController.getBoard(id, global);
            // A missing board gives 404 before any permission check, so the view check never
            // receives null.
            if (board == null) {
                return Response.status(404).build();
            }
            if (!boardsController.checkUserLoggedCanView(board)) {
                return MessagesUtil.generateErrorResponse(403, "FORBIDDEN");
            }

            // A new mapper is built for each call so that enabling root wrapping does not change
            // the settings of the injected shared mapper.
            final DHObjectMapper mapper = new DHObjectMapperImpl();
            mapper.enable(SerializationFeature.WRAP_ROOT_VALUE);

            // The board is handed over as an already written JSON string, unlike the list methods,
            // which pass a map to ResponseBuilder.
            return Response.ok(mapper.writeValueAsString(board)).build();
        } catch (Exception e) {
            log.error("Problems getting a board with id -> " + id, e);
            return Response.status(500).build();
        }
    }

    public Response setBoard(BoardsMessageModel message) {
        try {

            final BoardModel board = message.getBoard();

            // The board from the body is added as given. No permission check is done in this
            // method, and a gadget validation failure maps to the validation error response.
            final BoardModel newBoard = boardsController.addBoard(board);

            final DHObjectMapper mapper = new DHObjectMapperImpl();
            mapper.enable(SerializationFeature.WRAP_ROOT_VALUE);
            return Response.ok(mapper.writeValueAsString(newBoard)).build();
        } catch (GadgetValidatorException ge) {
            return MessagesUtil.generateValidationErrorResponse();
        } catch (Exception e) {
            log.error("Problems creating a board", e);
            return Response.status(500).build();
        }
    }

    public Response cloneBoard(
                               @NotNull @PathParam("originalBoardId") String originalBoardId,
                               BoardsMessageModel message) {
        try {

            final BoardModel board = message.getBoard();

            // The body supplies the new board's data and the path supplies the board to copy from;
            // both go to BoardsController.cloneBoard together.
            final BoardModel newBoard = boardsController.cloneBoard(board, originalBoardId);

            final DHObjectMapper mapper = new DHObjectMapperImpl();
            mapper.enable(SerializationFeature.WRAP_ROOT_VALUE);
            return Response.ok(mapper.writeValueAsString(newBoard)).build();
        } catch (GadgetValidatorException ge) {
            return MessagesUtil.generateValidationErrorResponse();
        } catch (Exception e) {
            log.error("Problems creating a board", e);
            return Response.status(500).build();
        }
    }

    /**
     * Updates a board. The board to update is identified by the id inside the
     * message, not by the path.
     *
     * @param id - provided in the path, used for logging
     * @param message - the message object provided - in json would be like
     * 
     * 		<pre>
     * 		{ "board" : {
     * 			"name":"asdasd",
     * 			// others
     * 			... } }
     * 		</pre>
     * 
     * @return the updated board wrapped in its root name
     */
    public Response setBoard(@NotNull @PathParam("id") String id, BoardsMessageModel message) {
        try {

            final BoardModel board = message.getBoard();

            // Because this is a general board call, the shared property will not be updated this way.
            board.setShared(null);

            // Edit rights are judged on the stored copy, looked up by the id in the body, not on
            // the submitted board and not by the path id.
            final BoardModel oldBoard = boardsController.getBoard(board.getId());

            if (!boardsController.checkUserLoggedCanEdit(oldBoard)) {
                return MessagesUtil.generateErrorResponse(403, "FORBIDDEN");
            }

            // Only reached after the edit check passes. A gadget validation failure during the
            // update becomes the validation error response.
            final BoardModel newBoard = boardsController.updateBoard(board);
            final DHObjectMapper mapper = new DHObjectMapperImpl();
            mapper.enable(SerializationFeature.WRAP_ROOT_VALUE);
            return Response.ok(mapper.writeValueAsString(newBoard)).build();
        } catch (GadgetValidatorException ge) {
            return MessagesUtil.generateValidationErrorResponse();
        } catch (Exception e) {
            log.error("Problems creating or updating a board - id -> " + id, e);
            return Response.status(500).build();
        }
    }

    public Response deleteBoardById(
                                    @NotNull @PathParam("id") String id,
                                    @DefaultValue("true") @QueryParam("global") Boolean global) {
        try {
            // Deletion needs edit rights on the stored board, checked before removeBoard is called
            // with the global flag.
            final BoardModel storedBoard = boardsController.getBoard(id);
            if (!boardsController.checkUserLoggedCanEdit(storedBoard)) {
                return MessagesUtil.generateErrorResponse(403, "FORBIDDEN");
            }

            final boolean removed = boardsController.removeBoard(id, global);
            final Map msg = new HashMap<>();
            // A failed removal still answers 200, with {"error": ...} instead of {"status": "ok"},
            // so callers must inspect the body.
            if (removed) {
                msg.put("status", "ok");
            } else {
                msg.put("error", "The board couldn't be deleted");
            }

            // Written with the shared mapper, so this map is not wrapped in a root name.
            return Response.ok(globalMapper.writeValueAsString(msg)).build();
        } catch (Exception e) {
            log.error("Problems deleting the board - id -> " + id, e);
            return Response.status(500).build();
        }
    }

}
