/*
 * A package-private bean with the filter, entity type, metrics and date field names used by the
 * epic progress gadget. Jackson fills it from config JSON and skips unknown keys; JAXB binds the
 * fields directly, and ArrayList is registered for the metric list.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Filter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Settings of the epic progress gadget.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
class EpicProgressConfig {

    private Filter filter;
    // Plain text rather than an enum, so any value in the JSON is accepted without checking.
    private String entityType;
    // Several metrics can be chosen at once; null when none are configured.
    private List<String> metric;
    // The start and end date settings hold field names, not dates, and both stay null when unset
    // because no default is given.
    private String startDateField;
    private String endDateField;

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public List<String> getMetric() {
        return metric;
    }

    public void setMetric(List<String> metric) {
        this.metric = metric;
    }

    public String getStartDateField() {
        return startDateField;
    }

    public void setStartDateField(String startDateField) {
        this.startDateField = startDateField;
    }

    public String getEndDateField() {
        return endDateField;
    }

    public void setEndDateField(String endDateField) {
        this.endDateField = endDateField;
    }
}
