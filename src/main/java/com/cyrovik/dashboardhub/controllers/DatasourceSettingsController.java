package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.GenericRestrictionSettingsModel;

/**
 * Settings and per-user check for creating datasources.
 */
public interface DatasourceSettingsController {
    
    final static String PROP_NAME_BASE = "com.cyrovik.dashboardhub:datasource.settings";
    /**
     * This key stores the creation setting (suffix canCreate).
     */
    final static String PROP_NAME_REFRESH_TIME = "com.cyrovik.dashboardhub:datasource.settings.canCreate";
    final static String PERMISSION_TARGET_ID = "datasources";
    /**
     * Must stay distinct from 103 (run as owner) and 104 (share), which use the same "datasources"
     * target.
     */
    final static int PERMISSION_CREATE_DS_ID = 102;
    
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
     * Quick helper to see if Datasource creation is restricted
     * @return
     */
    boolean isCreationRestricted();
    
    
     /**
     * Check if user is allowed to create a new datasource
     * @return true if a certain user is allowed to create
     */
    boolean canUserCreateDatasources(String userKey);

}
