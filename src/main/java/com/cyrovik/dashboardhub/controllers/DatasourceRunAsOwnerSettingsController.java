package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.GenericRestrictionSettingsModel;

/**
 * Settings and per-user check for running a datasource as its owner.
 */
public interface DatasourceRunAsOwnerSettingsController {
    
    /**
     * The base property name and the "datasources" target are shared with the create and sharing
     * settings; only the property name and the permission id differ.
     */
    final static String PROP_NAME_BASE = "com.cyrovik.dashboardhub:datasource.settings";
    final static String PROP_NAME_RUN_AS_OWNER = "com.cyrovik.dashboardhub:datasource.settings.canRunAsOwner";
    final static String PERMISSION_TARGET_ID = "datasources";
    /**
     * Ids 102, 103 and 104 are used by create, run-as-owner and share under the same target, so a
     * new setting needs an unused id.
     */
    final static int PERMISSION_RUN_AS_OWNER_DS_ID = 103;
    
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
     * Quick helper to see if Datasource run as owner is restricted
     * @return
     */
    boolean isRunAsOwnerRestricted();
    
    
     /**
     * Check if user is allowed to run a datasource as owner
     * @return true if a certain user is allowed to run as owner
     */
    boolean canUserRunAsOwner(String userKey);

}
