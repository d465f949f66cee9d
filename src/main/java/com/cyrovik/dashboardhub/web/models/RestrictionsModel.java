/*
 * Restriction settings made of a hasUsers flag, a type string and user groups, bound to the JSON
 * root name "restrictions". NON_DEFAULT inclusion omits any field left null.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@JsonRootName("restrictions")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class RestrictionsModel implements Serializable {

    // Boxed, so it has three states: true, false, or null when absent, and only null is dropped
    // from output.
    private Boolean hasUsers;
    private String type;
    private UserGroupsModel userGroups;

    public Boolean getHasUsers() {
        return hasUsers;
    }

    public void setHasUsers(Boolean hasUsers) {
        this.hasUsers = hasUsers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserGroupsModel getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(UserGroupsModel userGroups) {
        this.userGroups = userGroups;
    }
}
