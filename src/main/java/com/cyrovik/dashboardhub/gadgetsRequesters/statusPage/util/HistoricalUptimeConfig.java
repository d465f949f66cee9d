/*
 * Holds the historical uptime gadget's settings, the status page id and the time range. XML
 * binding reads the fields directly, and JSON properties it does not declare are ignored.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.statusPage.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.model.TimeRange;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoricalUptimeConfig {
    private String     page;
    /**
     * Can be null when the gadget config omits it; HistoricalUptime then fills in one week.
     */
    private TimeRange timeRange;

    public String getPage() {
        return this.page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }
}
