/*
 * Holds the JSON body of board create, clone and update calls, with the board data under a board
 * key and an optional addBoard flag. Field access lets JAXB read and write the two private fields
 * directly.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards;

import com.cyrovik.dashboardhub.web.models.BoardModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Serializes the received part of the message sent when creating a board
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BoardsMessageModel {

	private Boolean addBoard;
	

    /**
     * Left null when the body carries no board key.
     */
    private BoardModel board;
    
    public BoardsMessageModel() {}

    public BoardsMessageModel(BoardModel board) {
        super();
        this.board = board;
    }

    public BoardModel getBoard() {
        return board;
    }

    public void setBoard(BoardModel board) {
        this.board = board;
    }

    public Boolean getAddBoard() {
        return addBoard;
    }

    public void setAddBoard(Boolean addBoard) {
        this.addBoard = addBoard;
    }

}
