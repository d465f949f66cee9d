/*
 * Package-private contract exposing period, element count, time-mode flag and sprint filter
 * settings.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import java.util.List;

interface ConfigWithGenericFilter {
  Integer getTimePeriod();
  Integer getnElements();
  Boolean getByTime();
  List<String> getSprintFilter();
}
