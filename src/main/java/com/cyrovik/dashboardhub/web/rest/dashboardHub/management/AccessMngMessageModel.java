/*
 * Request body for the access-management POST, carrying the restriction flag, the customer-portal
 * flag, the allowed user groups and the public-link settings that AccessManagementEndpoint copies
 * into an AppConfigModel.
 */
package com.cyrovik.dashboardhub.web.rest.dashboardHub.management;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.cyrovik.dashboardhub.config.frontedModel.PublicLinkSettingsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * JAXB binds the fields directly rather than through the getters, and the Jackson root name only
 * takes effect when the mapper wraps root values.
 */
@JsonRootName("accessManagement")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
public class AccessMngMessageModel {


    // These defaults apply when the JSON leaves a key out: both flags are false and the group list
    // is empty and immutable, while publicLinkSettings stays null. An explicit JSON null still
    // replaces a default through the setters.
    private Boolean appRestricted = false;
    private Boolean customerPortal = false;
    private List<String> appAllowedUserGroups = Collections.emptyList();
    private PublicLinkSettingsModel publicLinkSettings;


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

    public PublicLinkSettingsModel getPublicLinkSettings() {
        return publicLinkSettings;
    }

    public void setPublicLinkSettings(PublicLinkSettingsModel publicLinkSettings) {
        this.publicLinkSettings = publicLinkSettings;
    }
}
