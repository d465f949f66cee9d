/*
 * Declares reading and replacing the frontend cache settings, held together as one settings model.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.FrontendCacheSettingsModel;

public interface FrontendCacheSettingsController {
    void updateCacheSettings(FrontendCacheSettingsModel cacheSettings);
    FrontendCacheSettingsModel getCacheSettings();
}
