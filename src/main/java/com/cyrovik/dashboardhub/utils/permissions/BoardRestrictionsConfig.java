/*
 * Splits a board's edit, view and use restriction entries into users, groups and projects, then
 * answers membership checks against those lists. The constructor does all the parsing through
 * RestrictionsUtil, so the checks that follow are plain list lookups on the stored results.
 */
package com.cyrovik.dashboardhub.utils.permissions;

import com.cyrovik.dashboardhub.web.models.RestrictionsModel;
import com.cyrovik.dashboardhub.web.models.UserGroupsModel;

import java.util.List;
import java.util.Map;

public class BoardRestrictionsConfig {

    /**
     * Each list comes from the map RestrictionsUtil builds, which always holds the users, groups
     * and projects keys, so none of these fields is null after construction.
     */
    private List<String> canEditUsers;
    private List<String> canEditGroups;
    private List<String> canEditProjects;

    private List<String> canViewUsers;
    private List<String> canViewGroups;
    private List<String> canViewProjects;

    private List<String> canUseUsers;
    private List<String> canUseGroups;
    private List<String> canUseProjects;

    public BoardRestrictionsConfig(RestrictionsModel restrictions) {
        // A null model or null user groups yields empty lists for every permission, so every check
        // returns false and every project getter returns an empty list.
        UserGroupsModel userGroups = restrictions != null ? restrictions.getUserGroups() : null;

        Map<String, List<String>> editConfig = RestrictionsUtil.breakDownUsersGroupsProjects(userGroups == null ? null : userGroups.getCanEdit());
        canEditGroups = editConfig.get("groups");
        canEditUsers = editConfig.get("users");
        canEditProjects = editConfig.get("projects");

        Map<String, List<String>> viewConfig = RestrictionsUtil.breakDownUsersGroupsProjects(userGroups == null ? null : userGroups.getCanView());
        canViewGroups = viewConfig.get("groups");
        canViewUsers = viewConfig.get("users");
        canViewProjects = viewConfig.get("projects");

        Map<String, List<String>> useConfig = RestrictionsUtil.breakDownUsersGroupsProjects(userGroups == null ? null : userGroups.getCanUse());
        canUseGroups = useConfig.get("groups");
        canUseUsers = useConfig.get("users");
        canUseProjects = useConfig.get("projects");
    }

    /**
     * Exact, case-sensitive match on the id after its prefix: "accountId:abc" in the view entries
     * makes canViewUser("abc") true.
     */
    public boolean canViewUser(String userKey) {
        return canViewUsers.contains(userKey);
    }

    public boolean canViewGroup(String group) {
        return canViewGroups.contains(group);
    }

    public boolean canEditUser(String userKey) {
        return canEditUsers.contains(userKey);
    }

    public boolean canEditGroup(String group) {
        return canEditGroups.contains(group);
    }

    public boolean canUseUser(String userKey) {
        return canUseUsers.contains(userKey);
    }

    public boolean canUseGroup(String group) {

        return canUseGroups.contains(group);

    }

    public List<String> getCanEditProjects() {
        return canEditProjects;
    }

    public List<String> getCanViewProjects() {
        return canViewProjects;
    }

    public List<String> getCanUseProjects() {
        return canUseProjects;
    }
}
