/*
 * Declares lookups of the logged-in user, users by key or name, group names, admin status and
 * customer portal membership, which the board permission rules call.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.services.model.AppUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public interface DHUserService {
    /**
     * Arrays.asList yields a fixed-size list, so adding or removing entries throws
     * UnsupportedOperationException.
     */
    List<String> ADMIN_GROUPS = Arrays.asList(
            "site-admins",
            "administrators",
            "jira-administrators",
            "confluence-administrators"
    );

    AppUser getLoggedInUser();
    String getLoggedInUserKey();
    AppUser getUserByKey(String userKey);
    /**
     * The flag chooses whether full group data is loaded with the user.
     */
    AppUser getUserByKey(String userKey, boolean getFullGroups);
    Boolean isLoggedUserAdmin();
    Collection<String> getGroupNamesFor(String userKey);
    AppUser getUserByName(String userKey, boolean getFullGroups);

    Boolean isCustomerPortalUser(String userKey);
}
