/*
 * Adds sprint definitions to the metric access inherited from ConfigWithMetric.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import java.util.List;

public interface ConfigWithSprints extends ConfigWithMetric {
    List<SprintDef> getSprints();
}
