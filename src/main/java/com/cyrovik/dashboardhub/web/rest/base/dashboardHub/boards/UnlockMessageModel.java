/*
 * Carries a board id, the password the user entered and a board token, bound by JAXB field by
 * field from the request body; it holds them and checks none of them.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of a request to unlock a password-protected board.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UnlockMessageModel {

    private String boardId;
    /**
     * Stored exactly as received; empty and null are not told apart or rejected here.
     */
    private String password;
    /**
     * Null when the body carries no token.
     */
    private String boardToken;

    /**
     * No-argument constructor, which JAXB needs to create the object before it sets the fields.
     */
    public UnlockMessageModel() {}

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBoardToken() {
        return boardToken;
    }

    public void setBoardToken(String boardToken) {
        this.boardToken = boardToken;
    }
}
