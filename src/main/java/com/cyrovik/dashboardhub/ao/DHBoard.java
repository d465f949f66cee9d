package com.cyrovik.dashboardhub.ao;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Unique;

/**
 * Board database object
 *
 */
public interface DHBoard extends Entity {

    /* Unique board identifier */
    @Unique
    @NotNull
    String getKey();

    void setKey(String key);

    /*Is this board shared for all users? */
    @NotNull
    Boolean getGlobal();

    /**
     * Global and owner are both required, so even a global board needs an owner key of at most 100
     * characters.
     */
    void setGlobal(Boolean global);

    /* Owner reference, id (user key) */
    @NotNull
    @StringLength(100)
    String getOwner();

    void setOwner(String owner);

    /* Board text representation as json (string) */
    @NotNull
    @StringLength(StringLength.UNLIMITED)
    String getValue();

    void setValue(String value);

}
