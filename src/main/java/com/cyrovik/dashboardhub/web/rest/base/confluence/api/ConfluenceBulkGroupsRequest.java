/*
 * Carries the group names to look up and a cap on results. JAXB binds the fields directly from the
 * request body, and @XmlSeeAlso adds ArrayList to the JAXB context for the list.
 */
package com.cyrovik.dashboardhub.web.rest.base.confluence.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Request body of a bulk group lookup.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
class ConfluenceBulkGroupsRequest {
    private List<String> groupNames;
    // A primitive int, so a body without maxResults gives 0, not null.
    private int maxResults;

    public List<String> getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(List<String> groupNames) {
        this.groupNames = groupNames;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }
}
