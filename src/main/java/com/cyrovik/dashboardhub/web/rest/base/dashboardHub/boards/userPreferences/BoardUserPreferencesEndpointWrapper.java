/*
 * Exposes board user preferences over HTTP under /boardUserPreferences, handing each call to the
 * injected BoardUserPreferencesEndpoint and passing its Response through ResponseBuilder.create.
 * Reads take the board id from the path, while writes take the raw JSON body and parse it here
 * before delegating.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.userPreferences;

import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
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
public class BoardUserPreferencesEndpointWrapper {
    private static final Logger log = LoggerFactory.getLogger(BoardUserPreferencesEndpointWrapper.class);

    @Inject
    private BoardUserPreferencesEndpoint boardUserPreferencesEndpoint;

    @Inject
    private DHObjectMapper mapper;

    @GET
    @Path("/{boardId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBoardUserPreferences(@NotNull @PathParam("boardId") String boardId){
        // boardId comes only from the URL path, so this call needs no request body even though
        // JSON consumption is declared.
        Response resp = boardUserPreferencesEndpoint.getBoardUserPreferences(boardId);
        return ResponseBuilder.create(resp);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response setBoardUserPreferences(String message){
        // The body is bound as a plain String rather than by the framework, so parsing, and its
        // failure, is handled here.
        BoardUserPreferenceMessageModel boardUserPreferenceMessageModel = null;
        try {
            boardUserPreferenceMessageModel = mapper.readValue(message, BoardUserPreferenceMessageModel.class);
        }catch (IOException e){
            // A body that the mapper cannot read ends the call with the parse-error response, and
            // the delegate is never reached.
            return ResponseBuilder.createParseErrorResponse(e);
        }

        Response resp = boardUserPreferencesEndpoint.setBoardUserPreferences(boardUserPreferenceMessageModel);
        return ResponseBuilder.create(resp);

    }
}
