/*
 * Exposes the Amplitude API key and a hashed user id.
 */
package com.cyrovik.dashboardhub.analytics;

public interface AnalyticsConfigSrv {
	String getAmplitudeKey();
	String getHashedUserId();
}
