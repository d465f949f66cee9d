/*
 * Holds the access settings that AccessManagementEndpoint reads one by one and copies into an
 * AppConfigModel. Both flags start as false and the group list starts empty, so a message that
 * leaves them out still yields values. The link settings and the policy have no default.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.cyrovik.dashboardhub.config.frontedModel.GenericRestrictionSettingsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * With Jackson root wrapping turned on, the body is expected under "accessManagement". JAXB binds
 * the fields directly rather than going through the getters.
 */
@JsonRootName("accessManagement")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ArrayList.class })
public class AccessMngMessageModel {

    private Boolean appRestricted = false;
    private Boolean customerPortal = false;
    // Collections.emptyList() is immutable, so code that adds to this default list instead of
    // replacing it throws UnsupportedOperationException.
    private List<String> appAllowedUserGroups = Collections.emptyList();
    // These two stay null when the message omits them, and the endpoint passes them on unchanged.
    private GenericRestrictionSettingsModel publicLinkSettings;
    private String linksPolicy;

    public Boolean getAppRestricted() {
        return appRestricted;
    }

    public void setAppRestricted(Boolean appRestricted) {
        this.appRestricted = appRestricted;
    }

    public List<String> getAppAllowedUserGroups() {
        return appAllowedUserGroups;
    }

    public void setAppAllowedUserGroups(List<String> appAllowedUserGroups) {
        this.appAllowedUserGroups = appAllowedUserGroups;
    }

    public Boolean getCustomerPortal() {
        return customerPortal;
    }

    public void setCustomerPortal(Boolean customerPortal) {
        this.customerPortal = customerPortal;
    }

    public GenericRestrictionSettingsModel getPublicLinkSettings() {
        return publicLinkSettings;
    }

    public void setPublicLinkSettings(GenericRestrictionSettingsModel publicLinkSettings) {
        this.publicLinkSettings = publicLinkSettings;
    }

    public String getLinksPolicy() {
        return linksPolicy;
    }

    public void setLinksPolicy(String linksPolicy) {
        this.linksPolicy = linksPolicy;
    }
}
