/*
 * Gives read access to the period, element count, time flag and sprint filter of a filterable
 * config.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import java.util.List;

public interface ConfigWithGenericFilter {

    Integer getTimePeriod();

    Integer getnElements();

    Boolean getByTime();

    List<String> getSprintFilter();
}
