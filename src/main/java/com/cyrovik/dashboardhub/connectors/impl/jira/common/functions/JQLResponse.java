/*
 * Jackson fills it from the search answer and drops unknown keys, so the same type can read both a
 * result page and an error body.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * A page of a Jira issue search (also the error body of a failed search).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JQLResponse {

    private String expand;
    /**
     * The paging numbers are primitives, so any that the answer leaves out read as 0; an error
     * body without total, for example, reads as total 0.
     */
    private int startAt;
    private int maxResults;
    private int total;
    /**
     * No initializer, so this is null, not empty, when the answer has no issues key.
     */
    private List<Map> issues;
    /**
     * Maps each field id to its display name when the names expansion is requested.
     */
    private Map<String, String> names;
    private List<String> warningMessages;
    /**
     * Set when the body is an error answer; null on a normal page that lacks the key.
     */
    private List<String> errorMessages;
    private String nextPageToken;

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public int getStartAt() {
        return startAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Map> getIssues() {
        return issues;
    }

    public void setIssues(List<Map> issues) {
        this.issues = issues;
    }

    public Map<String, String> getNames() {
        return names;
    }

    public void setNames(Map<String, String> names) {
        this.names = names;
    }

    public List<String> getWarningMessages() {
        return warningMessages;
    }

    public void setWarningMessages(List<String> warningMessages) {
        this.warningMessages = warningMessages;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
