/*
 * Declares reading and updating the feature-management settings model, plus a boolean query for
 * the analytics feature.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.FeatureManagementSettingsModel;

public interface FeatureManagementController {

    void updateFeatureManagementSettings(FeatureManagementSettingsModel settings);

    FeatureManagementSettingsModel getFeatureManagementSettings();

    boolean isAnalytics();
}
