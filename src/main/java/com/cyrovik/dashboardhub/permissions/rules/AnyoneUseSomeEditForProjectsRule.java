/*
 * Lets any logged-in user use a resource whose type fits anyUseSomeEdit_PROJECTS, and hands every
 * edit check to the project-based SomeCanEditUseForProjectsRule.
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

@Named(AnyoneUseSomeEditForProjectsRule.PERMISSION_TYPE)
public class AnyoneUseSomeEditForProjectsRule implements UsePermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.ANY_USE_SOME_EDIT + "_PROJECTS";

    @Inject
    private DHUserService dhUserService;

    @Inject
    private SomeCanEditUseForProjectsRule someCanEditUseForProjectsRule;

    /**
     * A null user gives false. A type passes when PERMISSION_TYPE starts with it, so
     * anyUseSomeEdit and anyUseSomeEdit_PROJECTS pass, while anyUseSomeEdit_GROUPS does not. Null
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
     * Delegates fully to the project rule, which grants edit when ProjectService returns any
     * project for the user among the configured edit keys.
     */
    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        return someCanEditUseForProjectsRule.evaluateEdit(restrictionModel);
    }

}
