/*
 * Carries two lists of identifiers, user keys and user names, and a result cap for one lookup.
 * JAXB binds the fields directly, and @XmlSeeAlso registers ArrayList for the lists.
 */
package com.cyrovik.dashboardhub.web.rest.base.confluence.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Request body of a bulk user lookup by user keys and by user names.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
class ConfluenceBulkUsersRequest {
    // Each list is null when the body leaves it out; nothing here requires either one to be
    // present.
    private List<String> userKeys;
    private List<String> userNames;
    // A primitive int, so a missing value reads as 0.
    private int maxResults;

    public List<String> getUserKeys() {
        return userKeys;
    }

    public void setUserKeys(List<String> userKeys) {
        this.userKeys = userKeys;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }
}
