/*
 * Reads and writes per-board user preferences keyed by board id, storing a sorted gadget list
 * setting; removal clears every user's preferences for that board.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.BoardUserPreferenceModel;

import java.io.IOException;

public interface BoardUserPreferencesController {
    
    BoardUserPreferenceModel getBoardUserPreference(String id);

    BoardUserPreferenceModel createOrUpdateBoardUserPreference(String id, String sortedGadgetListsetting) throws IOException;

    /**
     * Remove ALL the user preferences by board
     * @param id
     */
    void removeBoardUserPreferences(String id);

}
