/*
 * Gives read access to a config's metric names; AgileGadgetConfig implements it.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import java.util.List;

public interface ConfigWithMetric {
    List<String> getMetric();
}
