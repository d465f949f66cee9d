/*
 * Grants use or edit by comparing the logged-in user's key with the resource owner and with the
 * users that the restrictions config allows. Edit implies use.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.PermissionTypeConst;
import com.cyrovik.dashboardhub.permissions.UsePermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.permissions.BoardRestrictionsConfig;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Permission type: only the owner and users explicitly given edit/use rights can edit/use
 */
@Named(SomeCanEditUseForUsersRule.PERMISSION_TYPE)
public class SomeCanEditUseForUsersRule implements UsePermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.SOME_USE_SOME_EDIT + "_USERS";

    @Inject
    private DHUserService dhUserService;

    /**
     * Checks run in order: owner, then canUseUser, then evaluateEdit, which repeats the login and
     * config steps; the first true result wins. Because currentUser is non-null here, a null owner
     * just fails the equals check.
     */
    @Override
    public boolean evaluateUse(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());

        return currentUser.equals(restrictionModel.getOwner()) || config.canUseUser(currentUser) || evaluateEdit(restrictionModel);
    }

    /**
     * A logged-in owner always gets true; otherwise canEditUser decides. For example, with owner
     * k1 and only k2 listed for edit, k1 and k2 pass and k3 fails.
     */
    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());

        return currentUser.equals(restrictionModel.getOwner()) || config.canEditUser(currentUser);
    }

}
