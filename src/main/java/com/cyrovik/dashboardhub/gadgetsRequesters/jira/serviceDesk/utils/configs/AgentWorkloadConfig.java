/*
 * Holds the settings for an agent workload gadget. It adds SLA field groups and a time range to
 * the inherited project, queue and JQL filter settings. Field-level access and ignoreUnknown let
 * XML and Jackson bind the fields directly and skip keys they do not recognise.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.model.TimeRange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentWorkloadConfig extends JQLFilterConfig {

    /**
     * Each inner list is one group of field identifiers. It starts empty rather than null, but the
     * setter can replace it with null.
     */
    private List<List<String>> slaFields = new LinkedList<>();
    private TimeRange timeRange;

    public AgentWorkloadConfig() {
    }

    public List<List<String>> getSlaFields() {
        return slaFields;
    }

    public void setSlaFields(List<List<String>> slaFields) {
        this.slaFields = slaFields;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }
}
