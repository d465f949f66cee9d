/*
 * Holds the version fields Jackson reads from Jira, skipping any others.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.jsonBeans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A Jira project version.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionBean {

    /**
     * Boxed, so a missing project id reads as null, not 0.
     */
    private Long projectId;
    private String name;
    /**
     * Kept as the raw string from the answer; no date parsing happens here.
     */
    private String releaseDate;
    /**
     * Both flags default to false when the answer leaves them out.
     */
    private boolean released;
    private boolean archived;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
