/*
 * Decides board view and edit access by whether the logged-in user is tied to any project key that
 * the board's restriction config lists. Each check returns false when no user is logged in. It
 * then reads the configured view or edit project keys and asks ProjectService which of them apply
 * to the user. Any non-empty result grants access, and view falls back to the edit check, so edit
 * rights imply view rights.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.ViewPermission;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.ProjectService;
import com.cyrovik.dashboardhub.utils.permissions.BoardRestrictionsConfig;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.RestrictionModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named(SomeCanEditViewForProjectsRule.PERMISSION_TYPE)
public class SomeCanEditViewForProjectsRule implements ViewPermission, EditPermission {
    public static final String PERMISSION_TYPE = "someViewSomeEdit_PROJECTS";

    @Inject
    private DHUserService dhUserService;

    @Inject
    private ProjectService projectService;

    @Override
    public boolean evaluateView(final RestrictionModel restrictionModel) {
        final String currentUser = dhUserService.getLoggedInUserKey();

        if (currentUser == null) {
            return false;
        }

        final BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        final List<String> canViewByProjectsKeysConfigured = config.getCanViewProjects();
        // Only whether the returned collection is empty matters; the project maps themselves are
        // never read.
        final Collection<Map> canViewByProjects = projectService.getProjectsFor(currentUser, canViewByProjectsKeysConfigured);
        // If no view project matches, evaluateEdit runs, which fetches the user and parses the
        // config a second time.
        return !canViewByProjects.isEmpty() || evaluateEdit(restrictionModel);
    }


    @Override
    public boolean evaluateEdit(final RestrictionModel restrictionModel) {
        final String currentUser = dhUserService.getLoggedInUserKey();

        if (currentUser == null) {
            return false;
        }

        final BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        final List<String> canEditByProjectsKeysConfigured = config.getCanEditProjects();
        // Same lookup as the view check, but with the edit project keys, and there is no further
        // fallback.
        final Collection<Map> canEditByProjects = projectService.getProjectsFor(currentUser, canEditByProjectsKeysConfigured);
        return !canEditByProjects.isEmpty();
    }
}
