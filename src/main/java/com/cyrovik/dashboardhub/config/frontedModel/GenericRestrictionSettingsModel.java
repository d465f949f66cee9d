/*
 * Reusable restriction setting made of a restricted flag and a list of allowed user groups.
 * AppConfigModel uses it for several restrictions, and DatasourcesGlobalSettings uses it too.
 * Under NON_DEFAULT a new instance is written with neither field, since both still match their
 * defaults.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * When root wrapping is on, the root name publicLinkSettings applies to every use of this class,
 * whichever field holds it.
 */
@JsonRootName(value = "publicLinkSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class GenericRestrictionSettingsModel {
    /**
     * Boxed but set to false at the start, so it is null only after setRestricted(null).
     */
    private Boolean restricted = false;
    /**
     * Starts empty rather than null. The setter stores the caller's list itself.
     */
    private List<String> allowedUsersGroups = new LinkedList<>();

    public Boolean getRestricted() {
        return restricted;
    }

    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }

    public List<String> getAllowedUsersGroups() {
        return allowedUsersGroups;
    }

    public void setAllowedUsersGroups(List<String> allowedUsersGroups) {
        this.allowedUsersGroups = allowedUsersGroups;
    }
}
