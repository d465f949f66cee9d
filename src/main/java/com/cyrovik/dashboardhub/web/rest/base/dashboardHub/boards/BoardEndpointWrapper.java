/*
 * Exposes board listing, lookup, creation, update, cloning, deletion and two admin actions under
 * /v1/board, delegating all board work to the injected BoardEndpoint. Path and query parameters
 * are passed through unchanged, with JAX-RS defaults filling in absent flags. Methods that take a
 * body receive it as a raw string and parse it with DHObjectMapper into a message model first. A
 * parse failure returns ResponseBuilder's parse-error response, and BoardEndpoint is never called
 * for that request. On the success paths, BoardEndpoint's Response is returned as is.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main REST endpoint to save and retrieve user boards
 */
@Path("/v1/board")
public class BoardEndpointWrapper {

  private static final Logger log = LoggerFactory.getLogger(BoardEndpointWrapper.class);

  /**
   * Delegate that does the real board work; its Response is returned unchanged on every success
   * path.
   */
  @Inject
  private BoardEndpoint boardEndpoint;
  /**
   * Turns the raw JSON bodies of the POST and PUT methods into message models before delegation.
   */
  @Inject
  private DHObjectMapper mapper;


  /**
   * Get My boards Endpoint
   *
   * @param expand         to expand Boards Model. Send none to get only Boards Id
   * @param sharedWithMe   if true, then brings all shared boards only
   */
  @GET
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response getBoards(
      @DefaultValue("true")
      @QueryParam("global")
      Boolean global,
      @DefaultValue("false")
      @QueryParam("expand") Boolean expand,
      @DefaultValue("false")
      @QueryParam("sharedWithMe") Boolean sharedWithMe
  ) {
    // Absent query params take their defaults, so a bare GET on the class path calls
    // getBoards(true, false, false).
    return this.boardEndpoint.getBoards(global, expand, sharedWithMe);
  }

  @GET
  @Path("/admin/all")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response getFullBoards() {
    // Takes no parameters and hands the request straight to getAllBoards.
    return this.boardEndpoint.getAllBoards();
  }

  @POST
  @Path("/admin/changeOwner")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response changeOwner(String message) {
    // Starts as null only so it is definitely assigned; a parse failure returns before it is ever
    // used.
    ChangeOwnerMessageModel changeOwnerMessageModel = null;
    try {
      changeOwnerMessageModel = this.mapper.readValue(message, ChangeOwnerMessageModel.class);
    } catch (IOException e) {
      // A malformed body stops here, so BoardEndpoint only ever receives a fully parsed model.
      return ResponseBuilder.createParseErrorResponse(e);
    }
    return this.boardEndpoint.changeOwner(changeOwnerMessageModel);
  }

  @PUT
  @Path("/admin/disablePublicLink/{boardId}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response disablePublicLink(
      @NotNull
      @PathParam("boardId")
          String boardId
  ) {
    // A PUT with no body: the board id in the path is the only input passed on.
    return this.boardEndpoint.disablePublicLink(boardId);
  }

  @GET
  @Path("/{id}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response getBoardById(
      @NotNull
      @PathParam("id")
          String id,
      @DefaultValue("true")
      @QueryParam("global")
          Boolean global
  ) {
    // The path template matches a single segment, so the two-segment /admin/all path never reaches
    // this method.
    return this.boardEndpoint.getBoardById(id, global);
  }

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response setBoard(
      String message
  ) {
    BoardsMessageModel boardsMessageModel = null;
    try {
      // A POST with no id in the path creates a board from the parsed body.
      boardsMessageModel = this.mapper.readValue(message, BoardsMessageModel.class);
    } catch (IOException e) {
      return ResponseBuilder.createParseErrorResponse(e);
    }
    return this.boardEndpoint.setBoard(boardsMessageModel);
  }

  @POST
  @Path("/clone/{originalBoardId}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response cloneBoard(
      @NotNull @PathParam("originalBoardId") String originalBoardId,
      String message
  ) {
    BoardsMessageModel boardMessageModel = null;
    try {
      boardMessageModel = this.mapper.readValue(message, BoardsMessageModel.class);
    } catch (IOException e) {
      return ResponseBuilder.createParseErrorResponse(e);
    }
    // The path id names the source board, and the body describes the copy; both go to cloneBoard
    // together.
    return this.boardEndpoint.cloneBoard(originalBoardId, boardMessageModel);
  }

  @PUT
  @Path("/{id}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response setBoard(
      @NotNull
      @PathParam("id") String id,
      String message
  ) {
    BoardsMessageModel boardMessageModel = null;
    try {
      boardMessageModel = this.mapper.readValue(message, BoardsMessageModel.class);
    } catch (IOException e) {
      return ResponseBuilder.createParseErrorResponse(e);
    }
    // Overloads the POST setBoard: JAX-RS picks this one for PUT with an id, and Java tells the
    // two apart by their parameter lists.
    return this.boardEndpoint.setBoard(id, boardMessageModel);
  }

  @DELETE
  @Path("/{id}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response deleteBoardById(
      @NotNull
      @PathParam("id")
          String id,
      @DefaultValue("true")
      @QueryParam("global")
          Boolean global
  ) {
    // No @Consumes is declared because a delete takes no body; global defaults to true as in the
    // lookup.
    return this.boardEndpoint.deleteBoardById(id, global);
  }

}
