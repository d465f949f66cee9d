/*
 * Gives the analytics library its host details: server id and license type from the plugin
 * license, base URL and product name from application properties, and the logged-in user's key.
 */
package com.cyrovik.dashboardhub.analytics;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboards.analytics.amplitude.AnalyticsInfoProvider;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
class DefaultAnalyticsProvider implements AnalyticsInfoProvider {
	@Inject private PluginLicenseManager licenseManager;
	@Inject private DHUserService dhUserService;
	@Inject private ApplicationPropertiesAccesor dhPropertiesAccesor;
	
	@Override
	public String getServerId() {
		// Returns an empty string when no plugin license is defined. getLicense is called twice,
		// once to test and once to read.
		return licenseManager.getLicense().isDefined() ? ((PluginLicense) licenseManager.getLicense().get()).getServerId() : "";
	}
	
	@Override
	public String getHostBaseURL() {
		// Reads the "baseURL" app property, passing "" as the fallback value.
		return dhPropertiesAccesor.getAppProperty("baseURL", "");
	}

	@Override
	public String getHostProduct() {
		return dhPropertiesAccesor.getApplicationName();
	}

	@Override
	public String getUserId() {
		AppUser user = dhUserService.getLoggedInUser();
		
		// Null when no user is logged in.
		return user == null ? null : user.getKey();
	}

	@Override
	public String getLicenseType() {
		// Null when no license is defined, unlike getServerId, which returns an empty string.
		return licenseManager.getLicense().isDefined() ? ((PluginLicense) licenseManager.getLicense().get()).getLicenseTypeDescriptionKey() : null;
	}
	
	
}
