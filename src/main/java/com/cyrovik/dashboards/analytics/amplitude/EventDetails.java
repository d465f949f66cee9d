/*
 * Pairs an event name with a String-keyed map of properties. The class has no annotations, so
 * serializers use their default naming.
 */
package com.cyrovik.dashboards.analytics.amplitude;

import java.util.Map;

/**
 * Name and properties of an analytics event.
 */
public class EventDetails {
    private String eventName;
    /**
     * Values may be any Object; the map is stored as given, not copied, so later changes to it
     * show up here.
     */
    private Map<String, Object> eventData;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Map<String, Object> getEventData() {
        return eventData;
    }

    public void setEventData(Map<String, Object> eventData) {
        this.eventData = eventData;
    }
}
