package com.cyrovik.dashboardhub.web.rest.base.dashboardHub;

/**
 * Body of a board token response.
 */
public class TokenReponse {
    private final String token;

    public TokenReponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
