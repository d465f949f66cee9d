package com.cyrovik.dashboardhub.utils.crypto;

import java.security.GeneralSecurityException;

/**
 * Decrypts data sent by the frontend, with the same cipher and text format as CryptoTool.
 */
public class FrontendCryptoTool {
    private final CryptoTool tool;

    public FrontendCryptoTool(String key) throws GeneralSecurityException {
        this.tool = new CryptoTool(key);
    }

    public String decrypt(String encryptedData) throws GeneralSecurityException {
        return tool.decrypt(encryptedData);
    }
}
