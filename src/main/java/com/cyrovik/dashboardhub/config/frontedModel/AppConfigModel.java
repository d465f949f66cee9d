/*
 * Mutable settings bean that groups app restriction flags, allowed user groups, performance
 * settings, link and datasource restriction settings, feature management, a links policy and
 * frontend cache settings. Jackson turns it into JSON and JAXB into XML. Every field starts null,
 * so a new instance carries no settings. Each nested setting is its own model class with its own
 * defaults.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * When Jackson root wrapping is on, the object is written under the key appConfig. NON_DEFAULT
 * leaves out properties equal to those of a newly built instance, which here means any field still
 * null. XmlSeeAlso adds ArrayList to the JAXB context alongside this class.
 */
@JsonRootName(value = "appConfig")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class AppConfigModel {
    // Boxed rather than primitive, so "not set" (null) stays distinct from false and is dropped
    // from JSON output.
    private Boolean appRestricted;
    private Boolean restrictedAccess;
    private Boolean customerPortal;
    // The setter stores the caller's list itself, so later changes the caller makes to that list
    // show up in this model.
    private List<String> appAllowedUserGroups;

    private PerformanceSettingsModel performanceSettings;
    // These four fields share GenericRestrictionSettingsModel and differ only in the property name
    // they are written under.
    private GenericRestrictionSettingsModel publicLinkSettings;
    private GenericRestrictionSettingsModel datasourceCreationRestriction;
    private GenericRestrictionSettingsModel datasourceOwnerViewModeRestriction;
    private GenericRestrictionSettingsModel datasourceShareRestriction;
    private FeatureManagementSettingsModel featureManagement;
    // Free-form string; this class checks no values.
    private String linksPolicy;
    private FrontendCacheSettingsModel frontCacheSettings;

    public Boolean getAppRestricted() {
        return appRestricted;
    }

    public void setAppRestricted(Boolean appRestricted) {
        this.appRestricted = appRestricted;
    }

    public Boolean getRestrictedAccess() {
        return restrictedAccess;
    }

    public void setRestrictedAccess(Boolean restrictedAccess) {
        this.restrictedAccess = restrictedAccess;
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

    public PerformanceSettingsModel getPerformanceSettings() {
        return performanceSettings;
    }

    public void setPerformanceSettings(PerformanceSettingsModel performanceSettings) {
        this.performanceSettings = performanceSettings;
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

    public FrontendCacheSettingsModel getFrontCacheSettings() {
        return frontCacheSettings;
    }

    public void setFrontCacheSettings(FrontendCacheSettingsModel frontCacheSettings) {
        this.frontCacheSettings = frontCacheSettings;
    }

    public GenericRestrictionSettingsModel getDatasourceCreationRestriction() {
        return datasourceCreationRestriction;
    }

    public void setDatasourceCreationRestriction(GenericRestrictionSettingsModel datasourceCreationRestriction) {
        this.datasourceCreationRestriction = datasourceCreationRestriction;
    }

    public GenericRestrictionSettingsModel getDatasourceOwnerViewModeRestriction() {
        return datasourceOwnerViewModeRestriction;
    }

    public void setDatasourceOwnerViewModeRestriction(GenericRestrictionSettingsModel datasourceOwnerViewModeRestriction) {
        this.datasourceOwnerViewModeRestriction = datasourceOwnerViewModeRestriction;
    }

    public GenericRestrictionSettingsModel getDatasourceShareRestriction() {
        return datasourceShareRestriction;
    }

    public void setDatasourceShareRestriction(GenericRestrictionSettingsModel datasourceShareRestriction) {
        this.datasourceShareRestriction = datasourceShareRestriction;
    }

    public FeatureManagementSettingsModel getFeatureManagement() {
        return featureManagement;
    }

    public void setFeatureManagement(FeatureManagementSettingsModel featureManagement) {
        this.featureManagement = featureManagement;
    }
}
