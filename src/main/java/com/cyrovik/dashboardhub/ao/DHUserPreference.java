/*
 * Active Objects entity, in table DHUserPref, holding one preferences text per user. The user key
 * is unique, so a second row for the same key is rejected.
 */
package com.cyrovik.dashboardhub.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;
import net.java.ao.schema.Unique;

/**
 * UserPreference save on db
 *
 */
@Table("DHUserPref")
public interface DHUserPreference extends Entity {

    /* User references */
    @Unique
    @NotNull
    @StringLength(100)
    String getUserKey();

    void setUserKey(String key);

    /**
     * Created and updated timestamps are both required.
     */
    @NotNull
    Date getCreated();

    void setCreated(Date date);

    @NotNull
    Date getUpdated();

    void setUpdated(Date date);

    /* text representation */
    @StringLength(StringLength.UNLIMITED)
    String getPreferences();

    /**
     * Preferences text may be null and has no length limit.
     */
    void setPreferences(String text);

}
