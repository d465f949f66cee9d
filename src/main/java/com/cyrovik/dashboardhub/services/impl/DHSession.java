/*
 * Plain session data that DHSessionServiceImpl turns into JSON and encrypts into a token. It holds
 * an absolute expiry time in epoch milliseconds, whether the session is external, and a random
 * padding string.
 */
package com.cyrovik.dashboardhub.services.impl;

public class DHSession {

    private long expirationTime;

    private boolean isExternal = false;

    /**
     * DHSessionServiceImpl fills this with 120 random bytes decoded as UTF-8, so each newly issued
     * token differs even when the other fields match.
     */
    private String padding;

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }
}
