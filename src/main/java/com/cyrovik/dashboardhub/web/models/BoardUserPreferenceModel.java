/*
 * Holds one user's saved filter for one board, with its row id and timestamps. It is a plain bean
 * with no binding annotations or checks.
 */
package com.cyrovik.dashboardhub.web.models;

import java.util.Date;

/**
 * A user's saved filter (JSON text) for one board.
 */
public class BoardUserPreferenceModel {

    /**
     * A primitive int, so an unsaved preference reads 0 rather than null.
     */
    private int id;
    /**
     * The user key and board id together identify whose preference this is and for which board.
     */
    private String userKey;
    private String boardId;
    private Date created;
    private Date updated;
    /**
     * The filter is kept as raw JSON text and is never parsed here.
     */
    private String filter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
