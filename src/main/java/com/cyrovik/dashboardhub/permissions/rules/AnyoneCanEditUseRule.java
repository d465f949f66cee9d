/*
 * Grants use and edit together to any logged-in user when the resource is unrestricted or its type
 * is exactly anyUseEdit.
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

@Named(AnyoneCanEditUseRule.PERMISSION_TYPE)
public class AnyoneCanEditUseRule implements UsePermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.ANYONE_USE;

    @Inject
    private DHUserService dhUserService;

    /**
     * Requires a logged-in user first, then returns true when restrictions are absent or the type
     * equals anyUseEdit exactly. A bare prefix such as anyUse therefore returns false here, even
     * though AccessManagerImpl selects this rule for that type.
     */
    @Override
    public boolean evaluateUse(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        RestrictionsModel restrictions = restrictionModel.getRestrictions();
        return restrictions == null || PERMISSION_TYPE.equals(restrictions.getType());
    }

    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        return evaluateUse(restrictionModel);
    }

}
