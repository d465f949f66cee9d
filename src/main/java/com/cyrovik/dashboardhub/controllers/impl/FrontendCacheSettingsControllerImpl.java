package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.cyrovik.dashboardhub.config.frontedModel.FrontendCacheSettingsModel;
import com.cyrovik.dashboardhub.controllers.FrontendCacheSettingsController;
import com.cyrovik.dashboardhub.exceptions.NotAuthorizedException;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;

import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FrontendCacheSettingsControllerImpl implements FrontendCacheSettingsController {

    private static final Logger log = LoggerFactory.getLogger(FrontendCacheSettingsControllerImpl.class);

    static final String PROP_NAME_ENABLED = "com.cyrovik.dashboardhub:frontend.cache.settings.enabled";
    static final String PROP_NAME_SECRET = "com.cyrovik.dashboardhub:frontend.cache.settings.secret";

    @Inject
    @ComponentImport
    private PluginSettingsFactory pluginSettingsFactory;
    @Inject
    private DHUserService userService;
    @Inject
    private Crypto mCrypto;

    /**
     * Generates a random string and stores an encrypted version of it in the DB storage
     * @param pluginSettings the current default backend storage
     * @return a clean text of the generated random string
     * @throws GeneralSecurityException if the secret cannot be encrypted
     */
    String generateSecret(PluginSettings pluginSettings) throws GeneralSecurityException {
        // Only the encrypted form is stored; the caller receives the plain UUID text.
        String newSecret = UUID.randomUUID().toString();
        pluginSettings.put(PROP_NAME_SECRET, mCrypto.encryptBackend(newSecret));

        return newSecret;
    }

    @Override
    public void updateCacheSettings(FrontendCacheSettingsModel newConfig) {

        // Admin check comes before anything is read or written.
        if (!userService.isLoggedUserAdmin()) {
            throw new NotAuthorizedException();
        }

        // Is there any change?
        if (newConfig.getEnabled() != null) {
            PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
            pluginSettings.put(PROP_NAME_ENABLED, newConfig.getEnabled().toString());
        }
    }

    @Override
    public FrontendCacheSettingsModel getCacheSettings() {

        FrontendCacheSettingsModel config = new FrontendCacheSettingsModel();
        PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();

        // Get enabled or not
        Object enabled = pluginSettings.get(PROP_NAME_ENABLED);
        // Caching defaults to enabled when nothing is stored. Any stored text other than "true",
        // case-insensitively, means disabled.
        config.setEnabled(enabled == null ? true :  Boolean.parseBoolean(enabled.toString()));

        // Get encryption password
        try {

            // if no secret exists, generate one
            Object secret = pluginSettings.get(PROP_NAME_SECRET);
            // The first read creates and persists a secret, so this getter can write settings.
            if (secret == null) {
                secret = generateSecret(pluginSettings);

            // Existent secret is always encrypted
            } else {
                secret = mCrypto.decryptBackend(secret.toString());
            }

            // always store the decrypted so caller can use as desired
            config.setPersistenceEncryptionPassphrase(secret.toString());
        } catch (GeneralSecurityException gse) {
            // Warn loggers and keep going
            log.error("Problems getting the frontend encryption passphrase", gse);
        }

        return config;
    }
}
