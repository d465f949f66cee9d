/*
 * Public-link session state that adds the shared board's token and a password to the base session
 * fields. PublicLinkSessionServiceImpl encrypts it into a token.
 */
package com.cyrovik.dashboardhub.services.impl;

class PublicLinkSessionData extends DHSession {

    private String boardToken;

    /**
     * Checked with Crypto.isHashValid against the board's stored sharing password.
     */
    private String password;

    public String getBoardToken() {
        return boardToken;
    }

    public void setBoardToken(String boardToken) {
        this.boardToken = boardToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
