/*
 * Supplies host server, URL, product, user and license-type values for analytics events.
 */
package com.cyrovik.dashboards.analytics.amplitude;

public interface AnalyticsInfoProvider {

  String getServerId();

  String getHostBaseURL();

  String getHostProduct();

  String getUserId();

  String getLicenseType();
}
