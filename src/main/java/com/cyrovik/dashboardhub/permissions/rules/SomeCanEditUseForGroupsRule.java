/*
 * Checks the logged-in user's group names from DHUserService against the config that
 * RestrictionsUtil builds from the resource's restrictions. Each method repeats the login and
 * group lookups on every call.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.PermissionTypeConst;
import com.cyrovik.dashboardhub.permissions.UsePermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.permissions.BoardRestrictionsConfig;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Permission type: members of groups given use rights can use, members of groups given edit rights can edit and use
 */
@Named(SomeCanEditUseForGroupsRule.PERMISSION_TYPE)
public class SomeCanEditUseForGroupsRule implements UsePermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.SOME_USE_SOME_EDIT + "_GROUPS";

    @Inject
    private DHUserService dhUserService;

    /**
     * A null user gives false. The result is true if any of the user's groups passes canUseGroup;
     * otherwise it falls through to evaluateEdit, which looks everything up again. A user in no
     * groups gets false.
     */
    @Override
    public boolean evaluateUse(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());

        Collection<String> groups = dhUserService.getGroupNamesFor(currentUser);
        return groups.stream().anyMatch(config::canUseGroup) || evaluateEdit(restrictionModel);
    }

    /**
     * True only when at least one of the user's group names passes canEditGroup; an empty group
     * collection or a null user yields false.
     */
    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());

        Collection<String> groups = dhUserService.getGroupNamesFor(currentUser);
        return groups.stream().anyMatch(config::canEditGroup);
    }

}
