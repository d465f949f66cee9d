package com.cyrovik.dashboardhub.ao;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;

/**
 * User property interface, this is store/mapped as a database table
 * USER: OneToMany
 *
 */
public interface UserProperty extends Entity {

    //Name of the property
    @NotNull
    String getKey();
    /**
     * Not unique: the same name can repeat across users, and nothing here stops repeats for a
     * single user.
     */
    void setKey(String key);

    //Owner reference, identifier of the user
    @NotNull
    @StringLength(100)
    String getUserKey();
    void setUserKey(String userKey);

    //Value of the property
    @NotNull
    @StringLength(StringLength.UNLIMITED)
    String getValue();
    void setValue(String value);

}
