/*
 * Loads analytics properties from a classpath file at construction, choosing the file by dev mode,
 * and serves the Amplitude key from them while analytics is enabled. The hashed user id comes from
 * AnalyticsService. AmplitudeConfig builds that service from this class's key, so the service is
 * injected lazily to break the cycle.
 */
package com.cyrovik.dashboardhub.analytics;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.HostLicenseInformation;
import com.cyrovik.dashboardhub.controllers.FeatureManagementController;
import com.cyrovik.dashboardhub.license.rulesImpl.DEVModeRule;
import com.cyrovik.dashboards.analytics.amplitude.AnalyticsService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class AnalyticsConfigSrvImpl implements AnalyticsConfigSrv{

	private final static Logger log = LoggerFactory.getLogger(AnalyticsConfigSrvImpl.class);
	
	public static final String CONFIG_FILE_NAME = "analytics_config.properties";
	public static final String DEV_CONFIG_FILE_NAME = "analytics_config_dev.properties";
	public static final String PROP_AMPLITUDE_KEY = "AMPLITUDE_API_KEY";
	
	@Inject @ComponentImport private HostLicenseInformation hostLicenseInformation;
	
	@Inject
	private FeatureManagementController featureManagementController;
	
	@Inject
	@Lazy
	private AnalyticsService analyticsService;
	
	/**
	 * Stays null when the config file is missing; getAmplitudeKey checks for this.
	 */
	private Properties mProps;
	
	@Inject
	public AnalyticsConfigSrvImpl(DEVModeRule devModeRule) {
		this.init(devModeRule);
	}
	
	private void init(DEVModeRule devModeRule) {
		// With dev mode on, the dev properties file is read instead of the normal one.
		String configFile = devModeRule.isDevModeEnabled() ? DEV_CONFIG_FILE_NAME : CONFIG_FILE_NAME;
		try{
			try (InputStream input = getClass().getClassLoader().getResourceAsStream(configFile)) {
				if(input==null) {
					log.error("Analytics config file not found -> " + configFile);
					
					return;
				}
				
				// Created only once the stream exists. If load throws, mProps is already non-null
				// and may hold some entries read before the failure.
				mProps = new Properties();
				mProps.load(input);
			}
		
		}catch(IOException ex) {
			log.error("Problems loading the analytics config file",ex);
			
			ex.printStackTrace();
		}
	}

	@Override
	public String getAmplitudeKey() {
		// Both conditions are checked on every call, so turning analytics off makes later calls
		// return null.
		if(mProps == null || !featureManagementController.isAnalytics()) {
			return null;
		}
		
		// Null when the file has no AMPLITUDE_API_KEY entry.
		return (String) mProps.get(PROP_AMPLITUDE_KEY);
	}

	@Override
	public String getHashedUserId() {
		// Resolves the lazy AnalyticsService proxy on first use.
		return analyticsService.getHashedUserId();
	}
}
