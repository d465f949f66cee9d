/*
 * Builds the single AnalyticsService bean from the two license services, the analytics info
 * provider, the Amplitude key from AnalyticsConfigSrv and an inline state provider. The key is
 * read once, when the bean is created. The disabled check instead asks FeatureManagementController
 * for its settings each time it is called, so a later change to the analytics setting can reach
 * it.
 */
package com.cyrovik.dashboardhub.analytics;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.HostLicenseInformation;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.cyrovik.dashboardhub.config.frontedModel.FeatureManagementSettingsModel;
import com.cyrovik.dashboardhub.controllers.FeatureManagementController;
import com.cyrovik.dashboards.analytics.amplitude.AnalyticsInfoProvider;
import com.cyrovik.dashboards.analytics.amplitude.AnalyticsService;
import com.cyrovik.dashboards.analytics.amplitude.AnalyticsServiceImpl;
import com.cyrovik.dashboards.analytics.amplitude.AnalyticsStateProvider;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class AmplitudeConfig {
	@Inject private AnalyticsConfigSrv mAnalyticsConfigSrv;
	@Inject @ComponentImport private PluginLicenseManager pluginLicenseManager;
	@Inject @ComponentImport private HostLicenseInformation hostLicenseInformation;
	@Inject private AnalyticsInfoProvider infoProvider;
	@Inject private FeatureManagementController featureManagementController;
	
	@Bean
    @Scope(value = "singleton")
    public AnalyticsService createDefaultAnalyticsService() {
		// getAmplitudeKey returns null when the config file was not loaded or analytics is off at
		// this moment, so the service can be built with a null key.
		return new AnalyticsServiceImpl(pluginLicenseManager,
					hostLicenseInformation, infoProvider, mAnalyticsConfigSrv.getAmplitudeKey(),
					new AnalyticsStateProvider() {
						@Override
						public boolean isAnalyticsDisabled() {
							FeatureManagementSettingsModel model = featureManagementController.getFeatureManagementSettings();
							// A null settings model counts as enabled; only a model whose
							// analytics flag is false disables tracking.
							if (model != null && !model.isAnalytics()) {
								return true;
							}
							
							return false;
						}
				});
    }
	
}
