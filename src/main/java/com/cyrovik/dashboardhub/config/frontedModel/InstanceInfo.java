/*
 * Mutable bean describing the running installation: add-on key and path, instance, product and
 * version, plus flags for isLite, licensing, customer portal and jsmLicensedForUse. Fields start
 * null and pass through their accessors unchanged.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InstanceInfo {
    private String addonKey;
    private String addonPath;
    private String instance;
    private String product;
    private String version;
    /**
     * The JSON key is isLite because of the JsonProperty on getLite; without it Jackson would name
     * the key lite.
     */
    private Boolean isLite;
    /**
     * Boxed like the other flags, so an unset value is null rather than false.
     */
    private Boolean licensed;
    private Boolean customerPortalEnabled;
    private Boolean jsmLicensedForUse;

    public String getAddonKey() {
        return addonKey;
    }

    public void setAddonKey(String addonKey) {
        this.addonKey = addonKey;
    }

    public String getAddonPath() {
        return addonPath;
    }

    public void setAddonPath(String addonPath) {
        this.addonPath = addonPath;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("isLite")
    public Boolean getLite() {
        return isLite;
    }

    public void setLite(Boolean lite) {
        isLite = lite;
    }

    public Boolean getLicensed() {
        return licensed;
    }

    public void setLicensed(Boolean licensed) {
        this.licensed = licensed;
    }

    public Boolean getCustomerPortalEnabled() {
        return customerPortalEnabled;
    }

    public void setCustomerPortalEnabled(Boolean customerPortalEnabled) {
        this.customerPortalEnabled = customerPortalEnabled;
    }

    public Boolean getJsmLicensedForUse() {
        return jsmLicensedForUse;
    }

    public void setJsmLicensedForUse(Boolean jsmLicensedForUse) {
        this.jsmLicensedForUse = jsmLicensedForUse;
    }
}
