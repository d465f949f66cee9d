/*
 * Active Objects entity, in table DHBoardUserPref, that stores one user's filter text for one
 * board along with created and updated timestamps. Nothing here enforces uniqueness of a user and
 * board pair.
 */
package com.cyrovik.dashboardhub.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

/**
 * Board user preference database object
 *
 */
@Table("DHBoardUserPref")
public interface DHBoardUserPreference extends Entity {

    //Contains references, (user key, board key)

    @NotNull
    @StringLength(100)
    String getUserKey();

    /**
     * Board reference, limited to 36 characters.
     */
    @NotNull
    @StringLength(36)
    String getBoardId(); //Reference

    @NotNull
    Date getCreated();

    @NotNull
    Date getUpdated();

    /**
     * The only nullable column; it has unlimited length.
     */
    @StringLength(StringLength.UNLIMITED)
    String getFilter();

    void setUserKey(String key);

    void setBoardId(String boardId);

    void setCreated(Date date);

    void setUpdated(Date date);

    void setFilter(String filter);

}
