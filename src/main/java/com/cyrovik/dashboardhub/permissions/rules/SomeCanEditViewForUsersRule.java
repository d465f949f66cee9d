/*
 * Grants board view and edit access per user: the board owner and an admin pass both checks, and
 * anyone else must be named in the restriction config. A null logged-in user key is refused before
 * any other test. View also passes whenever edit does, so anyone allowed to edit can view.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.ViewPermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.permissions.BoardRestrictionsConfig;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;

import javax.inject.Inject;
import javax.inject.Named;

@Named(SomeCanEditViewForUsersRule.PERMISSION_TYPE)
public class SomeCanEditViewForUsersRule implements ViewPermission, EditPermission {
    public static final String PERMISSION_TYPE = "someViewSomeEdit_USERS";

    @Inject
    private DHUserService dhUserService;

    @Override
    public boolean evaluateView(final RestrictionModel restrictionModel) {
        final String currentUser = dhUserService.getLoggedInUserKey();

        if (currentUser == null) {
            return false;
        }

        final BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        // The tests short-circuit left to right, so the admin lookup and evaluateEdit run only
        // when the earlier tests fail. currentUser is known to be non-null here, so calling equals
        // on it cannot throw even when the owner is null.
        return currentUser.equals(restrictionModel.getOwner()) || dhUserService.isLoggedUserAdmin() || config.canViewUser(currentUser) || evaluateEdit(restrictionModel);
    }

    @Override
    public boolean evaluateEdit(final RestrictionModel restrictionModel) {
        final String currentUser = dhUserService.getLoggedInUserKey();

        if (currentUser == null) {
            return false;
        }

        final BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        // Same owner and admin tests as view, then the config's edit user list instead of its view
        // list.
        return currentUser.equals(restrictionModel.getOwner()) || dhUserService.isLoggedUserAdmin() || config.canEditUser(currentUser);
    }
}
