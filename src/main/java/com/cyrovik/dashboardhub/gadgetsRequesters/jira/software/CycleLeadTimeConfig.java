/*
 * A package-private settings bean that code in this package reads for cycle and lead time reports.
 * Each selection list and the filter are bound from config JSON by Jackson, which ignores unknown
 * keys, while JAXB binds the fields directly and XmlSeeAlso registers ArrayList for the list-typed
 * fields. None of the fields has a default, so every one is null when its key is missing.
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
 * Settings of the cycle and lead time gadgets: the entities reported on and the issue types left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
class CycleLeadTimeConfig {

    // An enum value from ReportingEntityType; an unknown name in the JSON makes binding fail
    // instead of leaving it null.
    private ReportingEntityType reportingEntityType;
    // The assignee, epic and project lists are kept as given, with no deduplication or ordering
    // applied here.
    private List<String> assignees;
    private List<String> epics;
    private List<String> projects;
    // Null and empty are both possible and must be told apart by the reader, as this class applies
    // no default.
    private List<String> excludedIssueTypes;
    // Uses the shared model Filter type, as Variable and EpicProgressConfig do.
    private Filter filter;

    public ReportingEntityType getReportingEntityType() {
        return reportingEntityType;
    }

    public void setReportingEntityType(ReportingEntityType reportingEntityType) {
        this.reportingEntityType = reportingEntityType;
    }

    public List<String> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<String> assignees) {
        this.assignees = assignees;
    }

    public List<String> getEpics() {
        return epics;
    }

    public void setEpics(List<String> epics) {
        this.epics = epics;
    }

    public List<String> getProjects() {
        return projects;
    }

    public void setProjects(List<String> projects) {
        this.projects = projects;
    }

    public List<String> getExcludedIssueTypes() {
        return excludedIssueTypes;
    }

    public void setExcludedIssueTypes(List<String> excludedIssueTypes) {
        this.excludedIssueTypes = excludedIssueTypes;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
