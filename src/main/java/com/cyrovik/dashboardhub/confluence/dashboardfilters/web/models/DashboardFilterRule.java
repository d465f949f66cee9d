/*
 * Carries one dashboard filter rule as an XML-bindable model whose private fields JAXB reads and
 * writes directly, because access is by field rather than by getter. It holds where the rule
 * applies (a location plus a wiki page id or global dashboard id), a priority, the render and
 * restriction flags, and one combined list of users and groups. getRestrictedGroups and
 * getRestrictedUsers split that list apart through RestrictionsUtil, and with field access they
 * are not bound as XML properties.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models;

import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "filterRule")
@XmlAccessorType(XmlAccessType.FIELD)
public class DashboardFilterRule implements Serializable {

    //fields
    private String key;
    private int priority;
    private DashboardLocation dashboardLocation;
    private String wikiPageId;
    private String globalDashboardId;
    private boolean renderedAsDashboardAction;
    private boolean restrictedToAllUsers;
    /**
     * Users and groups share this one list, and the repository persists it as a single
     * comma-joined string.
     */
    private List<String> usersAndGroupsRestricted;
    private Date lastModified;

    //Dashboard locations
    public enum DashboardLocation {
        /**
         * The repository saves these constants by name() and reads them back with valueOf, so
         * renaming one makes rows saved under the old name fail to load.
         */
        GLOBAL_DASHBOARD,
        SITE_HOMEPAGE,
        WIKI_PAGE
    }

    /**
     * No-argument constructor that JAXB needs to create instances when unmarshalling.
     */
    public DashboardFilterRule() {
    }

    public DashboardFilterRule(String key) {
        this.setKey(key);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public DashboardLocation getDashboardLocation() {
        return dashboardLocation;
    }
    public void setDashboardLocation(DashboardLocation dashboardLocation) {
        this.dashboardLocation = dashboardLocation;
    }
    public String getWikiPageId() {
        return wikiPageId;
    }
    public void setWikiPageId(String wikiPageId) {
        this.wikiPageId = wikiPageId;
    }
    public String getGlobalDashboardId() {
        return globalDashboardId;
    }
    public void setGlobalDashboardId(String globalDashboardId) {
        this.globalDashboardId = globalDashboardId;
    }
    public boolean isRenderedAsDashboardAction() {
        return renderedAsDashboardAction;
    }
    public void setRenderedAsDashboardAction(boolean renderedAsDashboardAction) {
        this.renderedAsDashboardAction = renderedAsDashboardAction;
    }
    public boolean isRestrictedToAllUsers() {
        return restrictedToAllUsers;
    }
    public void setRestrictedToAllUsers(boolean restrictedToAllUsers) {
        this.restrictedToAllUsers = restrictedToAllUsers;
    }
    public List<String> getUsersAndGroupsRestricted() {
        return usersAndGroupsRestricted;
    }
    public void setUsersAndGroupsRestricted(List<String> usersAndGroupsRestricted) {
        this.usersAndGroupsRestricted = usersAndGroupsRestricted;
    }
    public Date getLastModified() { return lastModified; }
    public void setLastModified(Date lastModified) { this.lastModified = lastModified; }

    /**
     * Breaks the combined list down with RestrictionsUtil and returns its "groups" entry, while a
     * null list gives a fresh empty list instead.
     */
    public List<String> getRestrictedGroups() {

      if (this.getUsersAndGroupsRestricted() != null) {
          Map<String, List<String>> usersAndGroups = RestrictionsUtil.breakDownUsersGroupsProjects(
              this.getUsersAndGroupsRestricted());
          return usersAndGroups.get("groups");
      }
      return new ArrayList<>();
    }

    /**
     * Same breakdown as getRestrictedGroups, returning the "users" entry.
     */
    public List<String> getRestrictedUsers() {

      if (this.getUsersAndGroupsRestricted() != null) {
          Map<String, List<String>> usersAndGroups = RestrictionsUtil.breakDownUsersGroupsProjects(
              this.getUsersAndGroupsRestricted());
          return usersAndGroups.get("users");
      }
      return new ArrayList<>();
    }
}
