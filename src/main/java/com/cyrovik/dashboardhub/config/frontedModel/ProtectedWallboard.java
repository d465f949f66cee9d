package com.cyrovik.dashboardhub.config.frontedModel;

/**
 * Id and token of the password-protected board a shared page opens.
 */
public class ProtectedWallboard {
    private final String id;
    private final String token;

    public ProtectedWallboard(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
