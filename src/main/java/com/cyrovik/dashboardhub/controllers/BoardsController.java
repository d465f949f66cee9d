package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;

import java.util.List;

/**
 * Board reads, writes, sharing lists, encryption and view/edit checks for the logged-in user. The
 * list methods return raw List types, so callers cast the elements themselves. isGlobal is a boxed
 * Boolean, so null is a distinct input from false.
 */
public interface BoardsController {

    /**
     * Get a board specified by id the loggedInUser own, depending on a flag
     * @param id the id of the board
     * @param isGlobal
     * @return
     */
    public BoardModel getBoard(String id, Boolean isGlobal);

    /**
     * Return the board if the logged in user is able to view it. It does not matter if the board is global or not.
     * @param id
     * @return
     */
    public BoardModel getBoard(String id);

    /**
     * Get all the boards for logged in user depending if is global or not
     * @param isGlobal
     * @return
     * @throws Exception
     */
    public List getAllBoards(Boolean isGlobal, Boolean includeInfo)
            throws Exception;

    /**
     * Give a list of shared with me boards depending on
     * @param isGlobal
     * @return
     */
    public List getAllSharedWithMeBoards(Boolean isGlobal);

    /**
     * Similar to getAllSharedWithmeBoards, but for the board sharing which are specific for customers are boards.
     */
    public List getAllSharedWithCustomerBoards(Boolean isGlobal);

    /**
     * Get a board of a specified user.
     * @param userKey
     * @param id
     * @param isGlobal
     * @return
     * @throws Exception
     */
    public BoardModel getUserBoard(String userKey, String id, Boolean isGlobal) throws Exception;

    /**
     * Add a new board to the board repository
     * @param board
     * @return
     * @throws Exception
     */
    public BoardModel addBoard(BoardModel board) throws Exception;

    /**
     * Update an existing board
     * @param board
     * @return
     * @throws Exception
     */
    public BoardModel updateBoard(BoardModel board) throws Exception;

    /**
     * Like getBoard(String, Boolean), this takes the id together with the isGlobal flag.
     */
    public boolean removeBoard(String id, Boolean isGlobal);

    /**
     * Return the encrypted version of a board.
     * WARNING! this is not exactly an EncryptedBoardModel, but an object that should NOT be parsed anymore
     * @param wallboard
     * @return
     * @throws Exception
     */
    public EncryptedBoardModel generateEncryptedBoard(BoardModel wallboard) throws Exception;

    /**
     * Extract the board, removing the encrypted data if the token is valid and it exists.
     * @param encryptedBoard a wrapped object with another board JSON inside such as {"boardStrJSON": "", "token": "", "global": false}
     * @return
     */
    public BoardModel decryptBoard(EncryptedBoardModel encryptedBoard);

    /**
     * Check if this user has permissions to see the dashboard
     * @param currentBoard the board object
     * @return true if the user is allowed to view it
     */
    public boolean checkUserLoggedCanView(BoardModel currentBoard);

    /**
     * Check if the logged in user can edit this board
     * @param currentBoard
     * @return
     */
    public boolean checkUserLoggedCanEdit(BoardModel currentBoard);


    /**
     * Clone the wallboard to create a new copy of it with the name specified and assign the permissions.
     * @param newName
     * @return
     */
    public BoardModel cloneBoard(BoardModel board, String newName) throws Exception;


}
