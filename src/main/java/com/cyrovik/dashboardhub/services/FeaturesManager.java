/*
 * Declares one call that returns the feature management configuration as a raw Map.
 */
package com.cyrovik.dashboardhub.services;

import java.util.Map;

public interface FeaturesManager {
    Map getFeaturesMngConfig();
}
