/*
 * RSA encryption of strings; decryption may also report I/O failures.
 */
package com.cyrovik.dashboardhub.utils.crypto;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface RSACryptoService {
	
	String encrypt(String data) throws GeneralSecurityException;
	

	String decrypt(String encryptedData) throws GeneralSecurityException, IOException ;
	
}
