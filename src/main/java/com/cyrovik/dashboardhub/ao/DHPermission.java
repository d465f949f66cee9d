/*
 * Active Objects entity that grants an integer permission from a holder to a target. Each side is
 * described by an id and a type.
 */
package com.cyrovik.dashboardhub.ao;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

/**
 * User permission ao object
 *
 */
@Table("DHPermission")
public interface DHPermission extends Entity {

    /**
     * Holder id, up to 100 characters; the holder type beside it is limited to 36.
     */
    @NotNull
    @StringLength(100)
    String getHolderId();

    void setHolderId(String holder);

    @NotNull
    @StringLength(36)
    String getHolderType();

    void setHolderType(String type);

    /**
     * Required integer permission value.
     */
    @NotNull
    Integer getPermission();

    void setPermission(Integer permission);

    /**
     * Target id and type are each limited to 36 characters.
     */
    @NotNull
    @StringLength(36)
    String getTargetId();

    void setTargetId(String target);

    @NotNull
    @StringLength(36)
    String getTargetType();

    void setTargetType(String type);

}
