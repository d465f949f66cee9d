/*
 * Declares reading and updating performance settings, plus the fixed list of accepted refresh
 * values: two keywords and numeric strings from 5 to 1440.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.PerformanceSettingsModel;

import java.util.Arrays;
import java.util.List;

public interface PerformanceSettingsController {

	public List<String> REFRESH_TIME_ALLOWED = Arrays.asList("DEFAULT", "NO_REFRESH", "5","15", "30", "60", "120", "240", "1440");

	public void updatePerformanceSettings(PerformanceSettingsModel performanceSettings);

	public PerformanceSettingsModel getPerformanceSettings();

}
