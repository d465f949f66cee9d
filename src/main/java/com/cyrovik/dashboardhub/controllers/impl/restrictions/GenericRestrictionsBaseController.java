/*
 * Implements an on/off restriction for one action, with subclasses supplying the settings key for
 * the flag, the permission target id and the permission id. The flag is stored as a "true"/"false"
 * string in global plugin settings; while it is on, the allowed users and groups are kept through
 * the permission controller. updateSettings and getSettings run through the transaction template,
 * and an update always ends by reading the configuration back.
 */
package com.cyrovik.dashboardhub.controllers.impl.restrictions;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.config.frontedModel.GenericRestrictionSettingsModel;
import com.cyrovik.dashboardhub.controllers.DHPermissionController;

import java.util.List;

import javax.inject.Inject;

public abstract class GenericRestrictionsBaseController {

    @Inject
    @ComponentImport
    private PluginSettingsFactory pluginSettingsFactory;
    @Inject
    @ComponentImport
    private TransactionTemplate transactionTemplate;

    @Inject
    private DHPermissionController permissionController;


    public abstract String getRestrictionPropertyName();
    public abstract String getPermissionTargetId();
    public abstract int getPermissionId();


    protected GenericRestrictionSettingsModel _updateConfig(GenericRestrictionSettingsModel newConfig) {

        // Load Params
        String propNameRestricted = getRestrictionPropertyName();
        String permissionTargetId = getPermissionTargetId();
        int permissionId = getPermissionId();

        // Load/create Plugin settings space
        PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
        // Create "flag"
        pluginSettings.put(propNameRestricted, newConfig.getRestricted().toString());

        // Save the config in different ways depending on the flag
        if (newConfig.getRestricted()) {
            List<String> usersGroups = newConfig.getAllowedUsersGroups();
            permissionController.updateConfig(usersGroups, permissionId, permissionTargetId);
        } else {
            // Delete all users/groups with that permission
            permissionController.deletePermissions(permissionId, permissionTargetId);
        }


        // Return current config
        return _getConfig();
    }
    public GenericRestrictionSettingsModel updateSettings(GenericRestrictionSettingsModel newConfig) {
        return transactionTemplate.execute(() -> _updateConfig(newConfig));
    }

    protected GenericRestrictionSettingsModel _getConfig() {

        // Load Params
        @SuppressWarnings("unused")
        String propNameRestricted = getRestrictionPropertyName();
        String permissionTargetId = getPermissionTargetId();
        int permissionId = getPermissionId();

        GenericRestrictionSettingsModel config = new GenericRestrictionSettingsModel();

        config.setRestricted(isActionRestricted());
        // When the restriction is off, the allowed list is left unset rather than loaded.
        if (config.getRestricted()) {
            // Get users/groups allowed
            List<String> groupsAndUsers = permissionController.getUsersAndGroups(permissionId, permissionTargetId);
            config.setAllowedUsersGroups(groupsAndUsers);
        }
        return config;
    }
    public GenericRestrictionSettingsModel getSettings() {
        return transactionTemplate.execute(() -> _getConfig());
    }

    protected boolean isActionRestricted() {
        String propNameRestricted = getRestrictionPropertyName();
        PluginSettings settings = pluginSettingsFactory.createGlobalSettings();
        // A missing key gives null and so false; otherwise Boolean.parseBoolean accepts "true" in
        // any letter case and treats every other string as false.
        String restrictedStr = (String) settings.get(propNameRestricted);
        return (restrictedStr != null && Boolean.parseBoolean(restrictedStr));
    }

    protected boolean canUserDoAction(String userKey) {
        int permissionId = getPermissionId();
        // While the restriction is off, every user passes without a permission lookup; the lookup
        // receives the user key and permission id but not the target id.
        return !isActionRestricted()
                || permissionController.isUserAllowedFor(userKey, permissionId);
    }
}
