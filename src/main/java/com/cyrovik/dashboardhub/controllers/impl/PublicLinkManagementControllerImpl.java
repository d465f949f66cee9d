/*
 * Keeps the "creation restricted" flag as a string in global plugin settings and hands the allowed
 * users and groups to the permission controller under 101 and "publicLink". Reads and updates run
 * inside transactions. An update writes the flag, then sets or deletes permissions, then reads the
 * state back. canUserCreatePublicLinks lets everyone through unless the flag is true.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.config.frontedModel.PublicLinkSettingsModel;
import com.cyrovik.dashboardhub.controllers.DHPermissionController;
import com.cyrovik.dashboardhub.controllers.PublicLinkManagementController;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class PublicLinkManagementControllerImpl implements PublicLinkManagementController {

    private static final String SETTING_KEY = "com.cyrovik.dashboardhub:publicLink.management.restricted";

    @Inject @ComponentImport
    private PluginSettingsFactory pluginSettingsFactory;

    @Inject @ComponentImport
    private TransactionTemplate transactionTemplate;

    @Inject
    private DHPermissionController permissionController;

    PublicLinkSettingsModel _updateConfig(PublicLinkSettingsModel newConfig) {
        PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
        // The flag is unboxed here, so a null restricted throws NullPointerException before
        // anything is stored.
        pluginSettings.put(SETTING_KEY, newConfig.getRestricted().toString());

        // The allowed list is only sent while restricted; turning restriction off calls
        // deletePermissions for the same 101 and "publicLink" pair instead.
        if(newConfig.getRestricted()) {
            List<String> usersGroups = newConfig.getAllowedUsersGroups();
            permissionController.updateConfig(usersGroups, 101, "publicLink");
        } else {
            permissionController.deletePermissions(101, "publicLink");
        }

        // Reading back returns the stored state rather than echoing the request.
        return _getConfig();
    }

    @Override
    public PublicLinkSettingsModel updateSettings(PublicLinkSettingsModel newConfig) {
        return transactionTemplate.execute(() -> _updateConfig(newConfig));
    }

    PublicLinkSettingsModel _getConfig() {
        PublicLinkSettingsModel config = new PublicLinkSettingsModel();
        config.setRestricted(isCreationRestricted());

        // When unrestricted, the allowed list stays empty, so serialization omits it.
        if(config.getRestricted()) {
            List<String> groupsAndUsers = permissionController.getUsersAndGroups(101, "publicLink");
            config.setAllowedUsersGroups(groupsAndUsers);
        }

        return config;
    }

    @Override
    public PublicLinkSettingsModel getSettings() {
        return transactionTemplate.execute(() -> _getConfig());
    }

    @Override
    public boolean isCreationRestricted() {
        PluginSettings settings = pluginSettingsFactory.createGlobalSettings();
        String restrictedStr = (String)settings.get(SETTING_KEY);
        // A missing key gives false, as does any value other than "true" (case-insensitive).
        return restrictedStr != null && Boolean.parseBoolean(restrictedStr);
    }

    @Override
    public boolean canUserCreatePublicLinks(String userKey) {
        // The || short-circuits, so the permission lookup only runs while restricted: unrestricted
        // gives true for any userKey.
        return !isCreationRestricted() || permissionController.isUserAllowedFor(userKey, 101);
    }
}
