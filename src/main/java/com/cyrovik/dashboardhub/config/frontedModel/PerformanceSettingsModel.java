/*
 * Performance settings: a refresh-time string plus optional limits on issue count and parallel
 * requests.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName(value = "performanceSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class PerformanceSettingsModel {
    /**
     * Starts as the string DEFAULT. Under NON_DEFAULT, Jackson omits it while it still equals that
     * value, so only a changed refresh time appears in output.
     */
    private String refreshTime = "DEFAULT";
    /**
     * Null means no value was set. No range is checked, so zero or negative numbers pass through.
     */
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
