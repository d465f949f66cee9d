/*
 * Records analytics events and exposes the hashed user id those events are sent under.
 */
package com.cyrovik.dashboards.analytics.amplitude;

public interface AnalyticsService {

    void addEvent(EventDetails eventDetails);

    String getHashedUserId();
}
