/*
 * Holds the plugin's ciphers and password hasher, built once after injection. init derives
 * backendTool from a fixed prefix, the properties token and the data service value. It then uses
 * backendTool to unwrap the frontend key and to load or create the datasource key kept in plugin
 * settings, so backendTool must exist first. A key failure is logged and leaves later tools null,
 * and ready turns any use of them into a GeneralSecurityException.
 */
package com.cyrovik.dashboardhub.utils.crypto;

import com.atlassian.crowd.password.encoder.BCryptPasswordEncoder;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CryptoImpl implements Crypto {

    private static final Logger log = LoggerFactory.getLogger(CryptoImpl.class);

    public static final String APP_PROPERTIES_KEY = "DASHBOARDHUB-RP";
    private static final String DS_KEY_PROPERTY = "DS-KEY";

    @Inject
    private DashboardHubPluginManager pluginManager;

    @Inject
    private ApplicationPropertiesAccesor propertiesAccesor;

    @Inject
    @ComponentImport
    private PluginSettingsFactory pluginSettingsFactory;

    private final String fsSeed = "/ZnuDujqrJC7gF7bexeCEx4iEEOq14JobA2ML456mUwXNQSuUiw9/luHVTOsCidN";
    private final String digestSalt = "DVITERdeHg=";

    //internal tools
    private CryptoTool backendTool;
    private FrontendCryptoTool frontendTool;
    private BCryptPasswordEncoder bCryptPasswordEncoder;
    //external tools (key stored in plugin settings)
    private CryptoTool dsTool;


    @PostConstruct
    public void init() {
        // Created before the try, so hashing works even when the key setup below fails.
        bCryptPasswordEncoder = new BCryptPasswordEncoder();
        try {
            // A failure at any step skips the remaining steps: tools built before it stay set and
            // the ones after it stay null.
            String baseInput = "Q3xWMlY6WVN"+ propertiesAccesor.getToken()+pluginManager.getDataService();
            backendTool = new CryptoTool(digest(baseInput));
            frontendTool = new FrontendCryptoTool(getFs(backendTool,fsSeed));

            dsTool = initDatasourceTool();
        } catch (GeneralSecurityException | RuntimeException e) {
            log.error("Encryption keys could not be built; encryption is unavailable", e);
        }
    }

    /**
     * Maps a tool left unset by a failed init to a checked GeneralSecurityException instead of a
     * NullPointerException.
     */
    private static <T> T ready(T tool) throws GeneralSecurityException {
        if (tool == null) {
            throw new GeneralSecurityException("Encryption keys are not available");
        }
        return tool;
    }

    @Override
    public String decryptFrontend(String encryptedData) throws GeneralSecurityException{
        return ready(frontendTool).decrypt(encryptedData);
    }

    @Override
    public String encryptBackend(String data) throws GeneralSecurityException {
        return ready(dsTool).encrypt(data);
    }

    @Override
    public String decryptBackend(String encryptedData) throws GeneralSecurityException {
        // Any failure with the datasource tool, including it being unset, retries with the backend
        // tool; if that also fails, its exception is the one propagated.
        try {
            return ready(dsTool).decrypt(encryptedData);
        }catch(Exception e){
            return ready(backendTool).decrypt(encryptedData);
        }
    }

    @Override
    public String hashString(String pass) {
        return bCryptPasswordEncoder.encodePassword(pass,null);
    }

    @Override
    public boolean isHashValid(String encPass, String rawPass){
        // The stored hash comes first and the plain password second.
        return bCryptPasswordEncoder.isPasswordValid(encPass, rawPass, null);
    }

    /**
     * Decrypts data with the given tool, then Base64-decodes the plaintext and reads the bytes as
     * UTF-8.
     */
    String getFs(CryptoTool tool, String data) throws GeneralSecurityException {
        String decoded = tool.decrypt(data);
        return new String(Base64.getDecoder().decode(decoded),StandardCharsets.UTF_8);
    }

    /**
     * Appends the salt and Base64-decodes the result; input that is not valid Base64 throws
     * IllegalArgumentException, which init catches.
     */
    String digest(String input){
        return new String(Base64.getDecoder().decode((input+digestSalt).getBytes()),StandardCharsets.UTF_8);
    }

    CryptoTool initDatasourceTool() throws GeneralSecurityException {
        // The first run generates a key and stores it under DS-KEY, encrypted with the backend
        // tool. Later runs decrypt the stored value, which only works while backendTool is derived
        // the same way.
        PluginSettings pluginSettings = pluginSettingsFactory.createSettingsForKey(APP_PROPERTIES_KEY);
        Object storedData = pluginSettings.get(DS_KEY_PROPERTY);
        String storedDsKey = storedData != null? (String) storedData : null;
        String actualKey;
        if(storedDsKey==null) {
            actualKey  = backendTool.generateKey();
            pluginSettings.put(DS_KEY_PROPERTY,backendTool.encrypt(actualKey));
        }
        else{
            actualKey = backendTool.decrypt(storedDsKey);
        }

        return new CryptoTool(actualKey,true);
    }

}
