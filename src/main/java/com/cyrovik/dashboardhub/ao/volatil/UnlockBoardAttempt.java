/*
 * Active Objects entity row holding a key, a board id, a trial number and an expiration time; each
 * of the four getters is marked not null, and both strings are capped at 36 characters.
 */
package com.cyrovik.dashboardhub.ao.volatil;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;

public interface UnlockBoardAttempt extends Entity {

    @NotNull
    @StringLength(36)
    String getKey();

    @NotNull
    @StringLength(36)
    String getBoardId();

    @NotNull
    Integer getTrialNumber();

    @NotNull
    Date getExpirationTime();

    void setKey(String key);

    void setBoardId(String boardId);

    void setTrialNumber(Integer trialNumber);

    void setExpirationTime(Date expirationTime);
}
