/*
 * Lets any logged-in user use a resource whose type fits anyUseSomeEdit_USERS, and hands every
 * edit check to the user-based SomeCanEditUseForUsersRule.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.PermissionTypeConst;
import com.cyrovik.dashboardhub.permissions.UsePermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;

import javax.inject.Inject;
import javax.inject.Named;

@Named(AnyoneUseSomeEditForUsersRule.PERMISSION_TYPE)
public class AnyoneUseSomeEditForUsersRule implements UsePermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.ANY_USE_SOME_EDIT + "_USERS";

    @Inject
    private DHUserService dhUserService;

    @Inject
    private SomeCanEditUseForUsersRule someCanEditUseForUsersRule;

    /**
     * A null user gives false. A type passes when PERMISSION_TYPE starts with it, so
     * anyUseSomeEdit and anyUseSomeEdit_USERS pass, while anyUseSomeEdit_PROJECTS does not. Null
     * restrictions pass; a null type fails.
     */
    @Override
    public boolean evaluateUse(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        RestrictionsModel restrictions = restrictionModel.getRestrictions();
        return restrictions == null
                || (restrictions.getType() != null && PERMISSION_TYPE.startsWith(restrictions.getType()));
    }

    /**
     * Delegates fully to the user rule, where the owner or a user listed for edit in the config
     * gets true.
     */
    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        return someCanEditUseForUsersRule.evaluateEdit(restrictionModel);
    }

}
