/*
 * Holds a user key and two BoardEntry lists, recent and starred, under the JSON root name
 * "userPreferences". NON_NULL inclusion drops fields left null. The @Valid marks make bean
 * validation check each BoardEntry in both lists whenever this object is validated.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@JsonRootName("userPreferences")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserPreferencesModel implements Serializable {

    // This field is public and also has a getter and setter, which all reach the same value, so
    // JSON has a single userKey property.
    public String userKey;

    @Valid
    private List<BoardEntry> recentlyBoards;
    @Valid
    private List<BoardEntry> starredBoards;

    // Returns the stored list itself, or null if it was never set.
    public List getRecentlyBoards() {
        return recentlyBoards;
    }

    public void setRecentlyBoards(List recentlyBoards) {
        this.recentlyBoards = recentlyBoards;
    }

    public List getStarredBoards() {
        return starredBoards;
    }

    public void setStarredBoards(List starredBoards) {
        this.starredBoards = starredBoards;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

}
