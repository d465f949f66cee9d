/*
 * Lets anyone, logged in or not, view a resource that is unrestricted or typed anyViewEdit, and
 * lets only logged-in users edit it under the same condition.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.PermissionTypeConst;
import com.cyrovik.dashboardhub.permissions.ViewPermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;

import javax.inject.Inject;
import javax.inject.Named;

@Named(AnyoneCanEditViewRule.PERMISSION_TYPE)
public class AnyoneCanEditViewRule implements ViewPermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.ANYONE;

    @Inject
    private DHUserService dhUserService;

    /**
     * Needs no logged-in user; only null restrictions or an exact anyViewEdit type pass.
     */
    @Override
    public boolean evaluateView(RestrictionModel restrictionModel) {
        RestrictionsModel restrictions = restrictionModel.getRestrictions();
        return restrictions == null || PERMISSION_TYPE.equals(restrictions.getType());
    }

    /**
     * Adds the login check before reusing evaluateView, so an anonymous user can view but never
     * edit.
     */
    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        return evaluateView(restrictionModel);
    }

}
