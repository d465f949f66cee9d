/*
 * Carries the public-link settings exchanged with the frontend: a restricted flag (default false)
 * and a list of allowed user and group entries (default empty). Because of NON_DEFAULT, Jackson
 * leaves out properties still equal to these defaults.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName("publicLinkSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class PublicLinkSettingsModel {
    private Boolean restricted = false;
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
        // The given list is stored as passed, without copying, and null is accepted.
        this.allowedUsersGroups = allowedUsersGroups;
    }
}
