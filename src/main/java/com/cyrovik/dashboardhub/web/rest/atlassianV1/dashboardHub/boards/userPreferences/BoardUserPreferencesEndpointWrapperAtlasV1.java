/*
 * Exposes board user preferences over REST by delegating to BoardUserPreferencesEndpoint and
 * passing each result through ResponseBuilder.create. The GET reads preferences for the board id
 * given in the path. The PUT takes the raw request body as a string and parses it with the
 * injected mapper into a BoardUserPreferenceMessageModel; it calls the delegate only if parsing
 * succeeds.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards.userPreferences;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.userPreferences.BoardUserPreferenceMessageModel;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.userPreferences.BoardUserPreferencesEndpoint;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/boardUserPreferences")
public class BoardUserPreferencesEndpointWrapperAtlasV1 {

    private static final Logger log = LoggerFactory.getLogger(BoardUserPreferencesEndpointWrapperAtlasV1.class);

    @Inject
    private BoardUserPreferencesEndpoint boardUserPreferencesEndpoint;

    @Inject
    private DHObjectMapper mapper;

    @GET
    @Path("/{boardId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBoardUserPreferences (@NotNull @PathParam("boardId") String boardId) {
        Response resp = boardUserPreferencesEndpoint.getBoardUserPreferences(boardId);
        // The delegate's response is not returned as is but rebuilt through ResponseBuilder.create
        // for this REST layer.
        return ResponseBuilder.create(resp);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response setBoardUserPreferences (String message) {
        // translate the message to a board user preference model
        BoardUserPreferenceMessageModel boardUserPreferenceMessageModel = null;
        try {
            // The body arrives as a plain String and is parsed here, so malformed JSON lands in
            // this catch and gets a parse-error response without the delegate being called.
            boardUserPreferenceMessageModel = mapper.readValue(message, BoardUserPreferenceMessageModel.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }

        // Reached only with a successfully parsed model; the board to update is whatever the
        // parsed message identifies, since this route has no path parameter.
        Response resp = boardUserPreferencesEndpoint.setBoardUserPreferences(boardUserPreferenceMessageModel);
        return ResponseBuilder.create(resp);
    }

}
