/*
 * Holds a JSON-serialisable summary of an installed plugin and its license, with host and license
 * details kept as untyped maps. The static shortBean factory fills it from a Plugin, an optional
 * PluginLicense and the host product's display name. The setters allow population by Jackson or by
 * callers, and unknown properties are ignored when reading JSON.
 */
package com.cyrovik.dashboardhub.license;

import com.atlassian.plugin.Plugin;
import com.atlassian.upm.api.license.entity.LicenseType;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseInfoJsonBean {

    @JsonProperty
    private Map host;

    @JsonProperty
    private String installedDate;

    @JsonProperty
    private String key;

    @JsonProperty
    private String lastUpdated;

    @JsonProperty
    private Map license;

    @JsonProperty
    private String state;

    @JsonProperty
    private String version;


    public Map getHost() {
        return host;
    }

    public void setHost(Map host) {
        this.host = host;
    }

    public String getInstalledDate() {
        return installedDate;
    }

    public void setInstalledDate(String installedDate) {
        this.installedDate = installedDate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Map getLicense() {
        return license;
    }

    public void setLicense(Map license) {
        this.license = license;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns null for a null plugin; a null license is accepted and produces default values
     * instead.
     */
    public static LicenseInfoJsonBean shortBean (Plugin plugin, PluginLicense pluginLicense, String hostDisplayName) {
        if (plugin == null) return null;
        LicenseInfoJsonBean bean = new LicenseInfoJsonBean();
        bean.state = plugin.getPluginState().name();
        bean.version = plugin.getPluginInformation().getVersion();
        // Converts the install Date to an Instant, whose toString gives an ISO-8601 timestamp in
        // UTC.
        bean.installedDate = plugin.getDateInstalled().toInstant().toString();
        bean.key = plugin.getKey();

        Map hostInfo = new HashMap();
        hostInfo.put("product", hostDisplayName);
        // serverId is null when there is no license.
        hostInfo.put("serverId", pluginLicense != null ? pluginLicense.getServerId() : null);
        bean.host = hostInfo;


        Map license = new HashMap();
        // Without a license the map reads active false, evaluation false and type DEVELOPER.
        license.put("active", pluginLicense != null ? pluginLicense.isValid() : false);
        license.put("evaluation", pluginLicense != null ? pluginLicense.isEvaluation() : false);
        license.put("type", pluginLicense != null ? pluginLicense.getLicenseType().name() : LicenseType.DEVELOPER.name());
        // The SEN key is added only when a license exists and carries a support entitlement
        // number; otherwise the key is absent rather than mapped to null.
        if (pluginLicense != null && pluginLicense.getSupportEntitlementNumber().isDefined()) {
            license.put("SEN", pluginLicense.getSupportEntitlementNumber().get());
        }
        bean.license = license;


        return bean;
    }
}
