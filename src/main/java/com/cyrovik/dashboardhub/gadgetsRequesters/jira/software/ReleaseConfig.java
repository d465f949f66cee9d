/*
 * A package-private bean with the release gadget settings: projects, statuses, metrics and a
 * choice between a time period and a release count. Jackson fills it from config JSON and skips
 * unknown keys, and JAXB binds the fields directly. Only byTime and timePeriod have defaults.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Settings of the releases gadget.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
class ReleaseConfig {

    private List<String> projects;
    // Typed as Object so that a string, number or JSON object under this key all bind without
    // error.
    private Object project;
    private List<String> status;
    // Defaults to false, so a config without byTime still reads as non-null; an explicit JSON null
    // still replaces it.
    private Boolean byTime = false;
    // Defaults to 0. Number accepts both integer and decimal JSON values, so readers convert it
    // with intValue or doubleValue.
    private Number timePeriod = 0;
    // Unlike timePeriod it has no default and is null when absent.
    private Number releaseAmount;
    private List<String> metric;

    public List<String> getProjects() {
        return projects;
    }

    public void setProjects(List<String> projects) {
        this.projects = projects;
    }

    public Object getProject() {
        return project;
    }

    public void setProject(Object project) {
        this.project = project;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public Boolean getByTime() {
        return byTime;
    }

    public void setByTime(Boolean byTime) {
        this.byTime = byTime;
    }

    public Number getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(Number timePeriod) {
        this.timePeriod = timePeriod;
    }

    public Number getReleaseAmount() {
        return releaseAmount;
    }

    public void setReleaseAmount(Number releaseAmount) {
        this.releaseAmount = releaseAmount;
    }

    public List<String> getMetric() {
        return metric;
    }

    public void setMetric(List<String> metric) {
        this.metric = metric;
    }
}
