/*
 * Request body holding the three performance values that the settings endpoint copies into its own
 * settings model. JAXB binds it by field.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.performance;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Jackson uses the root name "performanceSettings" only when its mapper is set to wrap or unwrap
 * root values.
 */
@JsonRootName("performanceSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
public class PerformanceSettingsMessageModel {
    // The refresh time stays text, while the two counts are boxed Integers, so an absent value
    // stays null instead of 0.
    private String refreshTime;
    private Integer maxIssueNumber;
    private Integer parallelRequests;

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public Integer getMaxIssueNumber() {
        return maxIssueNumber;
    }

    public void setMaxIssueNumber(Integer maxIssueNumber) {
        this.maxIssueNumber = maxIssueNumber;
    }

    public Integer getParallelRequests() {
        return parallelRequests;
    }

    public void setParallelRequests(Integer parallelRequests) {
        this.parallelRequests = parallelRequests;
    }
}
