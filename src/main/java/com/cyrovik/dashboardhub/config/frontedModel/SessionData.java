/*
 * Holds the session part of the configuration handed to the frontend as a plain mutable bean. Each
 * field is filled through its setter and read back through its getter, with no checks or defaults
 * beyond Java's own.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.cyrovik.dashboardhub.license.LicenseStatusJsonBean;

/**
 * Session section of the frontend configuration: host, user, locale, permissions, license and
 * session token.
 */
public class SessionData {
    private String host;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean threeLo;
    /**
     * Boxed, so it stays null until set and can tell "not set" apart from false.
     */
    private Boolean admin;
    private User user;
    private String locale;
    private PermissionsData permissions;
    private LicenseStatusJsonBean license;
    private String token;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Named get rather than is; bean tools still see it as the property threeLo.
     */
    public boolean getThreeLo() {
        return threeLo;
    }

    public void setThreeLo(boolean threeLo) {
        this.threeLo = threeLo;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public PermissionsData getPermissions() {
        return permissions;
    }

    public void setPermissions(PermissionsData permissions) {
        this.permissions = permissions;
    }

    public LicenseStatusJsonBean getLicense() {
        return license;
    }

    public void setLicense(LicenseStatusJsonBean license) {
        this.license = license;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
