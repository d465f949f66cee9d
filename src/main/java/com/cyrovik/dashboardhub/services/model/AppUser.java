/*
 * A plain bean holding a host user's ids, names, avatar, locale and active state. There is no
 * binding annotation or validation, and every field starts null.
 */
package com.cyrovik.dashboardhub.services.model;

import java.util.Locale;

/**
 * A host user as the plug-in sees it.
 */
public class AppUser {

    private String id;
    private String key;
    private String name;
    private String displayName;
    private String avatarUrl;
    /**
     * Nothing in this class assigns it: there is a getter but no setter.
     */
    private String accountType;
    /**
     * The user's locale, or null when not known.
     */
    private Locale locale;
    /**
     * A boxed Boolean, so null means the active state is unknown rather than false.
     */
    private Boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAccountType() {
        return accountType;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
