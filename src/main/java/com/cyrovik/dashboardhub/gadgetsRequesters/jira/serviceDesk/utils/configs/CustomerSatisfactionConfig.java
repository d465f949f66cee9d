/*
 * Carries a customer satisfaction gadget's settings on top of the inherited project, queue and JQL
 * filter options. It names the field that holds feedback, the field that holds the feedback date,
 * and a time range. Both field lists start empty, so a newly built config has non-null lists until
 * a setter replaces them.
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
public class CustomerSatisfactionConfig extends JQLFilterConfig {

    /**
     * A list of identifiers rather than a single one. Setting it to null replaces the empty
     * default.
     */
    private List<String> feedbackField = new LinkedList<>();
    private List<String> feedbackDateField = new LinkedList<>();
    /**
     * Null until set, since no default range is supplied here.
     */
    private TimeRange timeRange;

    public CustomerSatisfactionConfig() {
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public List<String> getFeedbackField() {
        return feedbackField;
    }

    public void setFeedbackField(List<String> feedbackField) {
        this.feedbackField = feedbackField;
    }

    public List<String> getFeedbackDateField() {
        return feedbackDateField;
    }

    public void setFeedbackDateField(List<String> feedbackDateField) {
        this.feedbackDateField = feedbackDateField;
    }

}
