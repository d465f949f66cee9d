/*
 * Top-level bean that gathers hosting paths (DashboardHub), instance details, session data,
 * license status, analytics settings and several wallboard and portal strings. It has no logic:
 * every field starts null and each getter returns exactly what its setter stored. Two Boolean
 * flags carry JsonProperty so their JSON keys keep the is prefix.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrovik.dashboardhub.license.LicenseStatusJsonBean;

public class FrontendConfigModel {

    private DashboardHub dashboardHub;
    private InstanceInfo instanceInfo;
    private SessionData sessionData;
    private String jsdPortal;
    /**
     * Boxed, so null stays distinct from false.
     */
    private Boolean isExternal;
    private Boolean isAppAdminConfig;
    private String wallboard;
    private String sharedBoard;
    private ProtectedWallboard protectedWallboard;
    private LicenseStatusJsonBean license;
    private String dhError;
    private AnalyticsConfigModel analyticsConfig;

    public DashboardHub getDashboardHub() {
        return dashboardHub;
    }

    public void setDashboardHub(DashboardHub dashboardHub) {
        this.dashboardHub = dashboardHub;
    }

    public InstanceInfo getInstanceInfo() {
        return instanceInfo;
    }

    public void setInstanceInfo(InstanceInfo instanceInfo) {
        this.instanceInfo = instanceInfo;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public String getJsdPortal() {
        return jsdPortal;
    }

    public void setJsdPortal(String jsdPortal) {
        this.jsdPortal = jsdPortal;
    }

    /**
     * Without this annotation, Jackson would take the key external from the getter name; with it
     * the key is isExternal.
     */
    @JsonProperty("isExternal")
    public Boolean getExternal() {
        return isExternal;
    }

    public void setExternal(Boolean external) {
        isExternal = external;
    }

    /**
     * Same renaming as getExternal: the key becomes isAppAdminConfig instead of appAdminConfig.
     */
    @JsonProperty("isAppAdminConfig")
    public Boolean getAppAdminConfig() {
        return isAppAdminConfig;
    }

    public void setAppAdminConfig(Boolean appAdminConfig) {
        isAppAdminConfig = appAdminConfig;
    }

    public String getWallboard() {
        return wallboard;
    }

    public void setWallboard(String wallboard) {
        this.wallboard = wallboard;
    }

    public ProtectedWallboard getProtectedWallboard() {
        return protectedWallboard;
    }

    public void setProtectedWallboard(ProtectedWallboard protectedWallboard) {
        this.protectedWallboard = protectedWallboard;
    }

    public String getSharedBoard() {
        return sharedBoard;
    }

    public void setSharedBoard(String sharedBoard) {
        this.sharedBoard = sharedBoard;
    }

    public LicenseStatusJsonBean getLicense() {
        return license;
    }

    public void setLicense(LicenseStatusJsonBean license) {
        this.license = license;
    }

    public String getDhError() {
        return dhError;
    }

    public void setDhError(String dhError) {
        this.dhError = dhError;
    }

    public AnalyticsConfigModel getAnalyticsConfig() {
        return analyticsConfig;
    }

    public void setAnalyticsConfig(AnalyticsConfigModel analyticsConfig) {
        this.analyticsConfig = analyticsConfig;
    }
}
