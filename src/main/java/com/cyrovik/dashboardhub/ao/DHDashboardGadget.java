package com.cyrovik.dashboardhub.ao;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;

/**
 * Dashboard gadget database object
 *
 */
public interface DHDashboardGadget extends Entity {

    /* Container reference (dashboard id)*/
    @NotNull
    String getContainerId();

    /* Gadget identifier */
    @NotNull
    String getItemId();

    /* Owner reference */
    @NotNull
    @StringLength(100)
    String getOwner(); //user id

    /**
     * Owner ids longer than 100 characters will not fit. Container and item ids are also required
     * on insert.
     */
    void setOwner(String owner);

    /* Data */
    @NotNull
    @StringLength(StringLength.UNLIMITED)
    String getValue();

    void setValue(String value);

    void setItemId(String id);

}
