/*
 * Adds a field list and an optional time range to the JQL filter settings inherited from
 * JQLFilterConfig. Jackson binds it from config JSON and ignores unknown keys; JAXB binds the
 * fields directly, and XmlSeeAlso registers ArrayList for the list field.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.model.TimeRange;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Settings of the team queue gadget: the fields shown in JQL mode and an optional time range.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamQueueConfig extends JQLFilterConfig {

    /**
     * No default is given, so this stays null when the config omits it; callers must check before
     * iterating.
     */
    private List<String> fields;
    /**
     * Null means no time range was configured.
     */
    private TimeRange timeRange;

    public TeamQueueConfig() {
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }
}
