/*
 * Reads, upserts and deletes board filter preferences held in DHBoardUserPreferencesRepository.
 * Reads and writes are keyed by the logged-in user's key and the board id, while removal clears a
 * board's preferences for all users.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.BoardUserPreferencesController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.store.DHBoardUserPreferencesRepository;
import com.cyrovik.dashboardhub.web.models.BoardUserPreferenceModel;

import java.io.IOException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class BoardUserPreferencesControllerImpl implements BoardUserPreferencesController {

    private static final Logger log = LoggerFactory.getLogger(BoardUserPreferencesControllerImpl.class);

    @Inject
    private DHBoardUserPreferencesRepository boardUserPreferencesRepo;

    @Inject
    private DHUserService dhUserService;

    @Override
    public BoardUserPreferenceModel getBoardUserPreference(String boardId) {
        // Any exception from the lookup is wrapped in a RuntimeException, so callers never receive
        // a checked one.
        try {
            BoardUserPreferenceModel boardUserPreference = boardUserPreferencesRepo.getBoardUserPreference(dhUserService.getLoggedInUserKey(), boardId);
            return boardUserPreference;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public BoardUserPreferenceModel createOrUpdateBoardUserPreference(String boardId, String filter) throws IOException {
        // The upsert first looks up the stored preference: none yields an add, an existing one an
        // update. The user key is fetched again for each repository call.
        BoardUserPreferenceModel boardUserPreference = boardUserPreferencesRepo.getBoardUserPreference(dhUserService.getLoggedInUserKey(), boardId);
        if (boardUserPreference == null) {
            return boardUserPreferencesRepo.addBoardUserPreference(dhUserService.getLoggedInUserKey(), boardId, filter);
        } else  {
            return boardUserPreferencesRepo.updateBoardUserPreference(dhUserService.getLoggedInUserKey(), boardId, filter);
        }
    }

    @Override
    public void removeBoardUserPreferences(String boardId) {
        // The key is the board id alone, so every user's preference for the board is removed;
        // BoardsControllerImpl.removeBoard calls this after a delete succeeds.
        boardUserPreferencesRepo.removeBoardUserPreferenceByBoard(boardId);
    }
}
