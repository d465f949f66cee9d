/*
 * Grants use or edit when ProjectService returns at least one project for the logged-in user among
 * the project keys the restrictions config lists for that right. Edit also implies use.
 */
package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.PermissionTypeConst;
import com.cyrovik.dashboardhub.permissions.UsePermission;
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

@Named(SomeCanEditUseForProjectsRule.PERMISSION_TYPE)
public class SomeCanEditUseForProjectsRule implements UsePermission, EditPermission {

    public static final String PERMISSION_TYPE = PermissionTypeConst.SOME_USE_SOME_EDIT + "_PROJECTS";

    @Inject
    private DHUserService dhUserService;

    @Inject
    private ProjectService projectService;

    /**
     * A null user gives false. The user's projects are looked up against the configured use keys,
     * and a non-empty result grants use. Otherwise evaluateEdit runs its own lookup against the
     * edit keys, so an empty use result with one returned edit project still yields true.
     */
    @Override
    public boolean evaluateUse(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        List<String> canUseByProjectsKeysConfigured = config.getCanUseProjects();
        Collection<Map> canUseByProjects = projectService.getProjectsFor(currentUser, canUseByProjectsKeysConfigured);
        return !canUseByProjects.isEmpty() || evaluateEdit(restrictionModel);
    }

    /**
     * Only the emptiness of the returned collection matters; the project maps themselves are never
     * inspected.
     */
    @Override
    public boolean evaluateEdit(RestrictionModel restrictionModel) {
        String currentUser = dhUserService.getLoggedInUserKey();
        if (currentUser == null) {
            return false;
        }
        BoardRestrictionsConfig config = RestrictionsUtil.getRestrictionsConfig(restrictionModel.getRestrictions());
        List<String> canEditByProjectsKeysConfigured = config.getCanEditProjects();
        Collection<Map> canEditByProjects = projectService.getProjectsFor(currentUser, canEditByProjectsKeysConfigured);
        return !canEditByProjects.isEmpty();
    }

}
