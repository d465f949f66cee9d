package com.cyrovik.dashboardhub.ao;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Unique;

/**
 * Datasource object
 *
 */
public interface DHDatasource extends Entity {

    /* Unique datasource identifier */
    @Unique
    @NotNull
    @StringLength(36)
    String getKey();

    void setKey(String key);

    /* Is this datasource private to its owner? */
    @NotNull
    Boolean getPrivate();

    /**
     * Required, so null cannot be stored for this flag. The key, like other columns, is capped,
     * here at 36 characters.
     */
    void setPrivate(Boolean value);

    /* Owner reference, id (user key) */
    @NotNull
    @StringLength(100)
    String getOwner();

    void setOwner(String owner);

    /* Datasource text representation as json (string) */
    @NotNull
    @StringLength(StringLength.UNLIMITED)
    String getValue();

    void setValue(String value);

}
