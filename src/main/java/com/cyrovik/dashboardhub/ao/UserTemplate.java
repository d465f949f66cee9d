package com.cyrovik.dashboardhub.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;

/**
 * Template database object
 *
 */
public interface UserTemplate extends Entity {

    /* Template title */
    @NotNull
    @StringLength(255)
    String getTitle();

    void setTitle(String title);

    /* Template description */
    @StringLength(StringLength.UNLIMITED)
    String getDescription();

    /**
     * Description, icon and tags are optional and may be null; only title, descriptor, disabled
     * and the dates are required.
     */
    void setDescription(String description);

    /* Icon */
    @StringLength(255)
    String getIcon();

    void setIcon(String icon);

    /* Tags */
    @StringLength(StringLength.UNLIMITED)
    String getTags();

    void setTags(String tags);

    /* Template text representation as json (string) */
    @NotNull
    @StringLength(StringLength.UNLIMITED)
    String getDescriptor();

    void setDescriptor(String value);

    /** Is it disabled? */
    @NotNull
    Boolean getDisabled();

    /**
     * Required, so it must be set explicitly on create.
     */
    void setDisabled(Boolean value);

    /* Owner reference, id (user key) */
    @StringLength(255)
    String getOwner();

    /**
     * Owner is optional, unlike the owners of other entities, and allows 255 characters instead of
     * 100.
     */
    void setOwner(String owner);

    @NotNull
    Date getCreated();

    void setCreated(Date date);

    @NotNull
    Date getUpdated();

    void setUpdated(Date date);

}
