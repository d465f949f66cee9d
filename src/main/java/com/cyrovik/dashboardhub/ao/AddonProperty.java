package com.cyrovik.dashboardhub.ao;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Unique;

/**
 * Add-on Preferences database object
 *
 */
public interface AddonProperty extends Entity {

    /* Unique property identifier */
    @Unique
    @NotNull
    String getKey();

    /**
     * Keys must be unique, so saving a second row with an existing key fails the constraint.
     */
    void setKey(String key);

    /* Property text representation as json (string) {key: value} */
    @NotNull
    @StringLength(StringLength.UNLIMITED)
    String getValue();

    void setValue(String value);
}
