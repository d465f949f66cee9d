/*
 * Holds an SLA accomplishment gadget's settings: a list of projects, the SLA field and a time
 * range, added to the inherited JQL filter and project queue options. The projects getter returns
 * a filtered copy rather than the stored list.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.model.TimeRange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SLAAccomplishmentConfig extends JQLFilterConfig {

    /**
     * Can hold null entries when bound from input; getProjects drops them.
     */
    private List<String> projects = new LinkedList<>();
    private List<String> slaField = new LinkedList<>();
    private TimeRange timeRange;

    public SLAAccomplishmentConfig() {
    }

    public List<String> getSlaField() {
        return slaField;
    }

    public void setSlaField(List<String> slaField) {
        this.slaField = slaField;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public List<String> getProjects() {
        // Returns a new list with null entries removed, so ["A", null, "B"] yields ["A", "B"].
        // Changes to the result do not reach the stored list. A null field gives null, not an
        // empty list.
        return projects == null ? null : projects.stream().filter(Objects::nonNull).collect(Collectors.toList());

    }

    public void setProjects(List<String> projects) {
        this.projects = projects;
    }
}
