/*
 * Reads and writes two global SAL plugin settings: a list of legacy feature names and an analytics
 * flag. Writing requires the logged-in user to be an admin, while reading has no such check. The
 * flag is stored as the string "true" or "false" and parsed back with Boolean.valueOf, so an unset
 * flag reads as false.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.cyrovik.dashboardhub.config.frontedModel.FeatureManagementSettingsModel;
import com.cyrovik.dashboardhub.controllers.FeatureManagementController;
import com.cyrovik.dashboardhub.exceptions.NotAuthorizedException;
import com.cyrovik.dashboardhub.services.DHUserService;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class FeatureManagementControllerImpl implements FeatureManagementController {
    /**
     * These are the global setting keys. Reads and writes must use the same strings.
     */
    static final String PROP_NAME_FEATURE_MANAGEMENT_SETTINGS_LEGACY_FEATURES = "com.cyrovik.dashboardhub:featureManagement.settings.legacyFeatures";
    static final String PROP_NAME_FEATURE_MANAGEMENT_SETTINGS_ANALYTICS = "com.cyrovik.dashboardhub:featureManagement.settings.analytics";

    @Inject
    @ComponentImport
    private PluginSettingsFactory pluginSettingsFactory;
    @Inject
    private DHUserService userService;

    @Override
    public void updateFeatureManagementSettings(FeatureManagementSettingsModel newSettings) {
        // A non-admin caller gets NotAuthorizedException before anything is written.
        if (!userService.isLoggedUserAdmin()) {
            throw new NotAuthorizedException();
        }

        PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();

        pluginSettings.put(PROP_NAME_FEATURE_MANAGEMENT_SETTINGS_LEGACY_FEATURES, newSettings.getLegacyFeatures());
        // The boolean is stored as text by String.valueOf, so isAnalytics must parse it back.
        pluginSettings.put(PROP_NAME_FEATURE_MANAGEMENT_SETTINGS_ANALYTICS, String.valueOf(newSettings.isAnalytics()));
    }

    @Override
    public FeatureManagementSettingsModel getFeatureManagementSettings() {

        FeatureManagementSettingsModel settings = new FeatureManagementSettingsModel();

        PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();

        // The stored object is cast to a list without a check. A missing value becomes an empty
        // list rather than null.
        Object legacyFeatures = pluginSettings.get(PROP_NAME_FEATURE_MANAGEMENT_SETTINGS_LEGACY_FEATURES);
        if(legacyFeatures != null){
            settings.setLegacyFeatures((List<String>) legacyFeatures);
        }else{
            settings.setLegacyFeatures(Collections.emptyList());
        }
        settings.setAnalytics(isAnalytics(pluginSettings));

        return settings;
    }

    private boolean isAnalytics(PluginSettings pluginSettings) {
        Object enableAnalytics = pluginSettings.get(PROP_NAME_FEATURE_MANAGEMENT_SETTINGS_ANALYTICS);
        // A missing value gives Boolean.valueOf(null), which is false. Any string other than
        // "true", ignoring case, is also false.
        return (Boolean.valueOf((String) enableAnalytics));
    }
    @Override
    public boolean isAnalytics() {
        // Each call fetches fresh global settings, so a change saved by
        // updateFeatureManagementSettings is seen on the next call.
        PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
        return isAnalytics(pluginSettings);        
    }
}
