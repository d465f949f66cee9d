package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.ViewPermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.permissions.BoardRestrictionsConfig;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.BoardModel;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Access rule: only some people can view or edit the board.
 * <p>
 * Note: an admin can always also edit the board.
 */
@Named("someViewSomeEdit")
public class SomeCanEditViewRule implements ViewPermission, EditPermission {
    public static final String PERMISSION_TYPE = "someViewSomeEdit";

    @Inject
    private DHUserService dhUserService;

    @Override
    public boolean evaluateView(BoardModel board) {
        String currentUser = dhUserService.getLoggedInUserKey();
        // With no logged-in user, viewing is always denied. evaluateEdit applies the same check.
        if (currentUser == null) {
            return false;
        }

        // Restrictions are parsed on every call, and evaluateEdit parses them again.
        BoardRestrictionsConfig config = RestrictionsUtil.getBoardRestrictionsConfig(board.getRestrictions());

        // A user can view their own dashboard, and an admin can view any dashboard.
        // otherwise, we need to check the userkey and groups
        // if a user is allowed to edit, they will be allowed to view
        if (currentUser.equals(board.getOwner())
                || dhUserService.isLoggedUserAdmin()
                //check if the current user is in the "users-canView" attribute
                || config.canViewUser(currentUser)
        ) {
            return true;
        }

        // check if the current user group list contains entries from the "groups-canView" attribute
        Collection<String> groups = dhUserService.getGroupNamesFor(currentUser);

        // Edit access implies view access. Edit is checked last, so for users without view rights
        // the group list is fetched a second time.
        return groups.stream().anyMatch(config::canViewGroup)
                || evaluateEdit(board);
    }

    @Override
    public boolean evaluateEdit(BoardModel board) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }

        BoardRestrictionsConfig config = RestrictionsUtil.getBoardRestrictionsConfig(board.getRestrictions());

        // Owner, admin and explicitly listed users are checked first. The group lookup runs only
        // when all three fail.
        if (currentUser.equals(board.getOwner())
                || dhUserService.isLoggedUserAdmin()
                || config.canEditUser(currentUser)
        ) {
            return true;
        }

        Collection<String> groups = dhUserService.getGroupNamesFor(currentUser);
        return groups.stream().anyMatch(config::canEditGroup);
    }
}
