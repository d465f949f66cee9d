package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.GenericRestrictionSettingsModel;

/**
 * Settings and per-user check for sharing datasources.
 */
public interface DatasourceSharingSettingsController {
    
    final static String PROP_NAME_BASE = "com.cyrovik.dashboardhub:datasource.settings";
    final static String PROP_NAME_DS_SHARING = "com.cyrovik.dashboardhub:datasource.settings.canShare";
    final static String PERMISSION_TARGET_ID = "datasources";
    /**
     * Must stay distinct from 102 (create) and 103 (run as owner), which use the same
     * "datasources" target.
     */
    final static int PERMISSION_SHARE_DS_ID = 104;
    
    /**
     * Update a new config patching the previous one
     * @param newConfig
     * @return
     */
    GenericRestrictionSettingsModel updateSettings(GenericRestrictionSettingsModel newConfig);

    /**
     * Get the datasources configuration
     * @return
     */
    GenericRestrictionSettingsModel getSettings();


    /**
     * Quick helper to see if Datasource sharing is restricted
     * @return
     */
    boolean isSharingRestricted();
    
    
     /**
     * Check if user is allowed to share datasources
     * @return true if a certain user is allowed to share
     */
    boolean canUserShareDatasources(String userKey);

}
