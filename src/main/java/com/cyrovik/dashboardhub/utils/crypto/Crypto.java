/*
 * Encryption and password hashing service: frontend data can only be decrypted, backend data is
 * both encrypted and decrypted, and passwords are hashed and checked.
 */
package com.cyrovik.dashboardhub.utils.crypto;

import java.security.GeneralSecurityException;

public interface Crypto {

    String decryptFrontend(String encryptedData) throws GeneralSecurityException;

    String encryptBackend(String data) throws GeneralSecurityException;

    String decryptBackend(String encryptedData) throws GeneralSecurityException;

    boolean isHashValid(String encPass, String rawPass);

    String hashString(String pass);

}
