/*
 * Reads and saves a board's filter preference through BoardUserPreferencesController. It copies
 * the controller's BoardUserPreferenceModel into a BoardUserPreferenceMessageModel for the reply.
 * A read that finds no preference first stores one with an empty JSON object as its filter, so a
 * read can also write. Each failure inside a method is logged and turned into a bare 500 with no
 * body.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.userPreferences;

import com.cyrovik.dashboardhub.controllers.BoardUserPreferencesController;
import com.cyrovik.dashboardhub.web.models.BoardUserPreferenceModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BoardUserPreferencesEndpoint {

    private static final Logger log = LoggerFactory.getLogger(BoardUserPreferencesEndpoint.class);
    
    @Inject
    private BoardUserPreferencesController boardUserPreferencesController;
    
    /**
     * Returns 200 with the board's preference; when the lookup gives null, the value sent back is
     * whatever the controller returns from creating the "{}" preference.
     */
    public Response getBoardUserPreferences(@NotNull @PathParam("boardId") String boardId) {
        BoardUserPreferenceModel boardUserPreference = null;
        try {
            boardUserPreference = boardUserPreferencesController.getBoardUserPreference(boardId);
            
            if (boardUserPreference == null) {
                // We did not find any user preference for this board
                // let's initialize it
                boardUserPreference = boardUserPreferencesController
                    .createOrUpdateBoardUserPreference(boardId, "{}");
            }
            
            // Only boardId and filter are copied into the message model, so any other state on the
            // controller model is never sent to the client.
            return ResponseBuilder.ok( 
                new BoardUserPreferenceMessageModel(
                    boardUserPreference.getBoardId(), 
                    boardUserPreference.getFilter()
                )
            ).build();
        } catch (Exception e) {
            log.error("Problems getting a boardUserPreference with boardId -> " + boardId, e);
            return Response.status(500).build();
        }
    }
    
    /**
     * Saves the message's filter for its board, whether or not one existed, and answers with the
     * values the controller returns after saving rather than the values that were sent.
     */
    public Response setBoardUserPreferences(BoardUserPreferenceMessageModel message) {
        try {
            BoardUserPreferenceModel newBoardUserPreference = boardUserPreferencesController
                .createOrUpdateBoardUserPreference(
                    message.getBoardId(), 
                    message.getFilter()
                );
            
            return ResponseBuilder.ok( 
                new BoardUserPreferenceMessageModel(
                    newBoardUserPreference.getBoardId(), 
                    newBoardUserPreference.getFilter()
                )
            ).build();
        } catch (Exception e) {
            // The log names the board id taken from the incoming message, since the saved model
            // may not exist when saving fails.
            log.error("Problems creating or updating a boardUserPreference with boardId -> " + message.getBoardId(), e);
            return Response.status(500).build();
        }
    }

}
