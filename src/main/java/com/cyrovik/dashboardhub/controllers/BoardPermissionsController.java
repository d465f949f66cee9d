package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.BoardModel;

import java.util.List;

/**
 * Resolves the boards the logged-in user may see and stores per-board permissions;
 * updateBoardPermissions expects the full permission set, not only the changes, and removal works
 * by model or by id.
 */
public interface BoardPermissionsController {
    

    /**
     * If the logged user is allowed to see a big list of board ids depending on his permission settings
     * Return an empty list if none
     * @return
     */
    public List<String> getAccesibleBoardIdsForLoggedUser();


    /**
     * If the logged user is allowed to see a big list of customer board ids depending on his permission settings.
     * @return
     */
    public List<String> getAccesibleCustomerBoardIdsForLoggedUser();

    /**
     * Return if a board is visible for any user or group
     * @param board
     * @return
     */
    public boolean isBoardVisibleFor(BoardModel board, String boardId);

    /**
     * Update the permissions in one user you need to pass all the permissions you currently have
     * @param board
     */
    public void updateBoardPermissions(BoardModel board);

    /**
     * Delete all the permissions at DB level for a board
     * @param board
     */
    public void removeBoardPermissions(BoardModel board);

    /**
     * Delete all the permissions at DB level for a board
     * @param boardId
     */
    public void removeBoardPermissions(String boardId);
}
