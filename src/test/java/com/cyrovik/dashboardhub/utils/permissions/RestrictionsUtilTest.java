/*
 * Runs both overloads of RestrictionsUtil.breakDownUsersGroupsProjects. One takes a
 * comma-separated holder string, the other takes a RestrictionsModel. The results are maps keyed
 * by "users", "groups" and "projects", and an unknown prefix makes the call throw.
 */
package com.cyrovik.dashboardhub.utils.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.cyrovik.dashboardhub.web.models.RestrictionsModel;
import com.cyrovik.dashboardhub.web.models.UserGroupsModel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** How "prefix:id" holder lists are sorted into users, groups and projects. */
public class RestrictionsUtilTest {

    @Test
    public void sortsHoldersByPrefixAndNamesTheirHolderTypes() {
        // The input has a space after a comma, two user prefixes (userId and accountId), a project
        // key that itself contains a colon, and an entry with no prefix.
        Map<String, List<String>> holders = RestrictionsUtil.breakDownUsersGroupsProjects(
                "userId:ann, accountId:bob,groupId:devs,projectKey:A:B,plain");
        // The space is trimmed and both user prefixes land in one list, in input order.
        assertEquals(Arrays.asList("ann", "bob"), holders.get("users"));
        assertEquals(Arrays.asList("devs"), holders.get("groups"));
        // The entry is split at its first colon only, so "A:B" stays whole; "plain" lands in none
        // of the three lists.
        assertEquals(Arrays.asList("A:B"), holders.get("projects"));
        // Each map key is the plural of its holder type, for example "users" gives "user".
        holders.keySet().forEach(key -> assertEquals(key, RestrictionsUtil.getHolderType(key) + "s"));
    }

    @Test
    public void refusesAnUnknownPrefix() {
        // An unknown prefix throws even after a valid entry has already been read.
        assertThrows(RuntimeException.class, () -> RestrictionsUtil.breakDownUsersGroupsProjects("userId:ann,teamId:t"));
    }

    @Test
    public void mergesViewEditAndUseHolders() {
        UserGroupsModel userGroups = new UserGroupsModel();
        userGroups.setCanView(Arrays.asList("userId:ann"));
        userGroups.setCanEdit(Arrays.asList("groupId:devs"));
        userGroups.setCanUse(Arrays.asList("userId:bob"));
        RestrictionsModel restrictions = new RestrictionsModel();
        restrictions.setUserGroups(userGroups);
        // The view, edit and use lists are merged: ann comes from view and bob from use, in that
        // order.
        Map<String, List<String>> holders = RestrictionsUtil.breakDownUsersGroupsProjects(restrictions);
        assertEquals(Arrays.asList("ann", "bob"), holders.get("users"));
        assertEquals(Arrays.asList("devs"), holders.get("groups"));
    }
}
