/*
 * Decides board view and edit access from the logged-in user's group memberships, checked against
 * the board's restriction config. Both checks read the current user key and return false when
 * there is none. They then parse the config from the model's restrictions and test each group
 * name. View also passes whenever edit does, so edit rights imply view rights.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.ViewPermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.permissions.BoardRestrictionsConfig;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The bean name comes from PERMISSION_TYPE, so the lookup name and the constant cannot drift
 * apart.
 */
@Named(SomeCanEditViewForGroupsRule.PERMISSION_TYPE)
public class SomeCanEditViewForGroupsRule implements ViewPermission, EditPermission {
    public static final String PERMISSION_TYPE = "someViewSomeEdit_GROUPS";

    @Inject
    private DHUserService dhUserService;

    @Override
    public boolean evaluateView(final RestrictionModel restrictionModel) {
        final String currentUser = dhUserService.getLoggedInUserKey();

        if (currentUser == null) {
            return false;
        }

        final BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        final Collection<String> groups = dhUserService.getGroupNamesFor(currentUser);
        // anyMatch stops at the first group the config lets view. Only if none matches does
        // evaluateEdit run, which repeats the user lookup and the config parse. A user with no
        // groups gets no view match, so access then rests on edit alone.
        return groups.stream().anyMatch(config::canViewGroup) || evaluateEdit(restrictionModel);
    }

    @Override
    public boolean evaluateEdit(final RestrictionModel restrictionModel) {
        final String currentUser = dhUserService.getLoggedInUserKey();

        if (currentUser == null) {
            return false;
        }

        final BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        final Collection<String> groups = dhUserService.getGroupNamesFor(currentUser);
        // True if any one group is an edit group; an empty group collection gives false.
        return groups.stream().anyMatch(config::canEditGroup);
    }
}
