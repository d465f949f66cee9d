package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.BoardModel;

import java.util.List;

/**
 * Manages the wallboard operations
 */
public interface BoardsControllerV2 {
    /**
     * Get the board associated to the id.
     *
     * @param boardId The id of the board we want to obtain
     * @return the wallboard
     */
    public BoardModel getBoard(final String boardId, Boolean isNew);

    public BoardModel getBoard(final String boardId);

    /**
     * Get all the boards of the current user
     *
     * @return {List<BoardModel>} the array of boards if the user doesnt has any it will return an empty array
     */
    List getAllBoards(Boolean isGlobal, Boolean isNew) throws Exception;

    /**
     * Get all the boards shared with the current user
     *
     * @return {List<BoardModel>} the array of boards
     */
    List getAllSharedWithMeBoards(Boolean isNew);

    BoardModel getUserBoard(String key, String key1, Boolean isNew) throws Exception;

    /**
     * Add a new board
     *
     * @param boardData the board data to save.
     * @return the newly created board.
     */
    BoardModel addBoard(final BoardModel boardData) throws Exception;

    /**
     * Updates the board data
     *
     * @param newBoardData the new board data
     * @return the new saved wallboard
     */
    BoardModel updateBoard(final BoardModel newBoardData) throws Exception;

    /**
     * Removes the board associated with the supplied board id.
     *
     * @param boardId  the id of the board to remove.
     * @param isGlobal checks if global or not
     * @return true if it has been removed or false if it is not found.
     */
    public boolean removeBoard(final String boardId, Boolean isGlobal) throws Exception;

    /**
     * Check if the current logged user has view permission over the provided wall board instance
     *
     * @param wallboard the board to check
     * @return true if the user can view the board
     */
    public boolean checkUserLoggedCanView(BoardModel wallboard);


    /**
     * Check if the current logged user has edit permission over the provided wall board instance
     *
     * @param wallboard the board to check
     * @return true if the user can edit the board
     */
    public boolean checkUserLoggedCanEdit(BoardModel wallboard);


    BoardModel cloneBoard(final BoardModel originalBoard, final String user) throws Exception;
}
