/*
 * Grants view with no login check for types fitting anyViewSomeEdit_USERS, and leaves edit
 * entirely to the injected SomeCanEditViewForUsersRule.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.PermissionTypeConst;
import com.cyrovik.dashboardhub.permissions.ViewPermission;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Permission type: any user can view it, only a selected subset of users can edit it
 */
@Named(AnyoneViewSomeEditForUsersRule.PERMISSION_TYPE)
public class AnyoneViewSomeEditForUsersRule implements ViewPermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.ANY_VIEW_SOME_EDIT + "_USERS";

    @Inject
    private SomeCanEditViewForUsersRule someCanEditViewForUsersRule;

    /**
     * Passes when restrictions are absent or PERMISSION_TYPE starts with the non-null type. For
     * example, anyViewSomeEdit and anyViewSomeEdit_USERS pass, anyViewSomeEdit_PROJECTS fails, and
     * a null type fails.
     */
    @Override
    public boolean evaluateView(RestrictionModel restrictionModel) {
        RestrictionsModel restrictions = restrictionModel.getRestrictions();
        return restrictions == null
                || (restrictions.getType() != null && PERMISSION_TYPE.startsWith(restrictions.getType()));
    }

    /**
     * The result is whatever the injected user rule's evaluateEdit returns; this class adds no
     * check of its own.
     */
    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        return someCanEditViewForUsersRule.evaluateEdit(restrictionModel);
    }
}
