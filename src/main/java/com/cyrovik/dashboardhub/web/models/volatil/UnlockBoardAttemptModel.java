/*
 * Mutable holder for one attempt to unlock a board, pairing a key and board id with a trial count
 * and an expiry time.
 */
package com.cyrovik.dashboardhub.web.models.volatil;

import java.util.Date;

public class UnlockBoardAttemptModel {

    private String key;
    private String boardId;
    private Integer trialNumber;
    /**
     * The getter and setter hand out and store this same mutable Date instance.
     */
    private Date expirationTime;

    public UnlockBoardAttemptModel() {

    }

    /**
     * Sets only key and boardId; trialNumber and expirationTime stay null until their setters are
     * called.
     */
    public UnlockBoardAttemptModel(String key, String boardId) {
        this.key = key;
        this.boardId = boardId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public Integer getTrialNumber() {
        return trialNumber;
    }

    public void setTrialNumber(Integer trialNumber) {
        this.trialNumber = trialNumber;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }
}
