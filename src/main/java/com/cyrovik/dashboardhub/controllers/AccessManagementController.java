package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the app-wide configuration and the access check that DHAppAccessCondition calls for the
 * logged-in user.
 */
public interface AccessManagementController {
    
    final static String PROP_NAME_LINKS_POLICY = "com.cyrovik.dashboardhub:global.settings.linksPolicy";
    /**
     * Arrays.asList gives a fixed-size list, so contains() works but add or remove throws
     * UnsupportedOperationException.
     */
    final static List<String> LINKS_POLICY_ALLOWED_VALUES = Arrays.asList("issueList", "requests", "disabled");
    final static String PROP_NAME_CUSTOMER_PORTAL_ENABLED = "com.cyrovik.dashboardhub:access.management.customerPortal";
    final static String PROP_NAME_APP_RESTRICTED = "com.cyrovik.dashboardhub:access.management.appRestricted";
    final static String PERMISSION_TARGET_APP_ID = "app";
    

    
    
    /**
     * Update a new config patching the previous one
     * @param newConfig
     * @return
     */
    AppConfigModel updateConfig(AppConfigModel newConfig);

    /**
     * Get the app configuration
     * @return
     */
    AppConfigModel getConfig();


    /**
     * Get an app config, either the cached version or the real value
     * @return
     */
    AppConfigModel getConfig(boolean cached);

    /**
     * Get config and set what the admin can do in the app
     * @return
     */
    AppConfigModel getAdminConfig();

    /**
     * Check if user is allowed to access the app
     * @return true if a certain user is allowed to access
     */
    boolean canUserAccess(String usserKey);

    /**
     * Check if the logged-in user is allowed to access the app
     * @return true if the logged-in user is allowed to access
     */
    boolean canLoggedInUserAccess();


    /**
     * Check whether a customerPortal is enabled or not
     */
    boolean isCustomerPortalEnabled();

    /**
     * Check if JSM is licensed for use
     * @return
     */
    public boolean isJsmLicensedForUse();
}
