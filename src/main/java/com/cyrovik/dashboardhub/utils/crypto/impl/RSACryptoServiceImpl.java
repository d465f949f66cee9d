/*
 * RSA-OAEP encryption and decryption of text of any length, using key files from the classpath.
 * init loads the private key and then the public key once; a missing file leaves that direction
 * unavailable, and its method throws RuntimeException. encrypt splits the UTF-8 bytes into
 * fixed-size chunks, encrypts each one and writes the Base64 results as a JSON-style string array.
 * decrypt parses that array back, decrypts chunk by chunk and joins the bytes before decoding the
 * text.
 */
package com.cyrovik.dashboardhub.utils.crypto.impl;

import com.cyrovik.dashboardhub.utils.crypto.RSACryptoService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RSACryptoServiceImpl implements  RSACryptoService{
	private static final Logger log = LoggerFactory.getLogger(RSACryptoServiceImpl.class);
	/**
	 * Plaintext bytes per RSA block; doFinal rejects a chunk larger than the key's OAEP limit, so
	 * this value must stay within that limit for the key in use.
	 */
	private static final int CHUNK_SIZE = 214;
	private Cipher decryptCipher;
	private Cipher encryptCipher;
	private Cipher initKey(int mode, InputStream keyInputStream) throws GeneralSecurityException, IOException {
		Cipher result = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");        
        byte[] rawKeyBytes =  IOUtils.toByteArray(keyInputStream);
        String key = new String(rawKeyBytes, StandardCharsets.US_ASCII);
    	// Strips the PEM BEGIN/END lines and all whitespace, leaving the Base64 body that decodes
    	// to the encoded key bytes.
    	String keyPEM = key
		  .replaceAll("-----(BEGIN|END) (PRIVATE|PUBLIC) KEY-----", "")
		  .replaceAll("\\s+","");
    	byte [] keyBytes = Base64.getDecoder().decode(keyPEM);
    	
    	// Private keys are read as PKCS#8 for decryption and public keys as X.509 for encryption;
    	// any other mode is rejected.
    	if(mode == Cipher.DECRYPT_MODE) {
    		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);            
            result.init(Cipher.DECRYPT_MODE, privateKey);
    	}
    	else if(mode == Cipher.ENCRYPT_MODE) {
        	EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
        	PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);        	
        	result.init(Cipher.ENCRYPT_MODE, publicKey);
    	}else throw new UnsupportedOperationException("Cipher mode not supported: "+mode);
    	return result;
	}
	private void initPrivateKey() throws GeneralSecurityException, IOException {
        InputStream keyInputStream = RSACryptoServiceImpl.class.getClassLoader()
                .getResourceAsStream("dh.jcma.private.key");
        // A missing resource is logged and leaves decryptCipher null rather than failing startup.
        if(keyInputStream == null) {
        	log.info("RSA private key is not present");
        	return;
        }
        try (InputStream in = keyInputStream) {
        	decryptCipher = initKey(Cipher.DECRYPT_MODE,in);
        }

	}
	private void initPublicKey() throws GeneralSecurityException, IOException {
        InputStream keyInputStream = RSACryptoServiceImpl.class.getClassLoader()
                .getResourceAsStream("dh.jcma.public.key");
        if(keyInputStream == null) {
        	log.info("RSA public key is not present");
        	return;
        }        
        try (InputStream in = keyInputStream) {
        	encryptCipher = initKey(Cipher.ENCRYPT_MODE,in);
        }
	}
	
	@PostConstruct
	public void init() {
		try {
			// Both loads share one try, so an error loading the private key also skips loading the
			// public key.
			initPrivateKey();
			initPublicKey();
		} catch (GeneralSecurityException | IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String encrypt(String data) throws GeneralSecurityException {
		
		if(encryptCipher == null) throw new RuntimeException("public RSA key couldn't be loaded");
		List<String> chunkList = new LinkedList<String>();
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        
        // Example: 500 input bytes give chunks of 214, 214 and 72 bytes, so the output holds three
        // Base64 entries.
        for (int i = 0; i < bytes.length; i += CHUNK_SIZE) {
            byte[] currentChunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK_SIZE));
            byte[] encryptedBytes = encryptCipher.doFinal(currentChunk);
            String base64EncryptedMsg = Base64.getEncoder().encodeToString(encryptedBytes);
            chunkList.add(base64EncryptedMsg);
        }
        // The output looks like ["a","b","c"]; an empty input has no chunks and yields [""].
        return String.format("[\"%s\"]", chunkList.stream().collect(Collectors.joining("\",\"")));
	}

	@Override
	public String decrypt(String encryptedData) throws GeneralSecurityException,IOException {
		if(decryptCipher == null) throw new RuntimeException("private RSA key couldn't be loaded");
		// Splitting on commas works because Base64 text never contains a comma; each piece then
		// has its brackets and quotes stripped.
		String[] encodedStrs = encryptedData.split(",");
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		for (String currentEncoded : encodedStrs) {
			currentEncoded = currentEncoded.replaceAll("[\\[\\]\"]", "");
			byte[] encryptedMsgBytes = Base64.getDecoder().decode(currentEncoded);
			byte[] decryptedBytes = decryptCipher.doFinal(encryptedMsgBytes);
	        outputStream.write(decryptedBytes);
		}
        // Bytes are joined before UTF-8 decoding because one multibyte character can be split
        // across two chunks.
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
	}

}
