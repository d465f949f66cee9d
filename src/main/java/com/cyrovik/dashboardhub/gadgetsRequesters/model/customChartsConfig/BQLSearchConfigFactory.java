/*
 * Maps an entity name to a new, empty instance of the matching BQL search config.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig;

public class BQLSearchConfigFactory {

    /**
     * The match is exact and case-sensitive. Any other name throws IllegalArgumentException, and a
     * null name throws NullPointerException from equals.
     */
    public static BQLSearchConfig getBQLSearchConfig(String entityName) {
        if (entityName.equals("task")) {
            return new BQLSearchTaskConfig();
        } else if (entityName.equals("box")) {
            return new BQLSearchBoxConfig();
        } else {
            throw new IllegalArgumentException("Invalid entity name: " + entityName);
        }
    }

}
