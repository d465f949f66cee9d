package com.cyrovik.dashboardhub.config.frontedModel;

/**
 * The logged-in user as the frontend sees it; anonymous users have no account id.
 */
public class User {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
