/*
 * Controls who may use a datasource, storing each grant as a permission row with number 103,
 * target type "plugin" and the datasource id as target. updateDatasourcePermissions rewrites a
 * datasource's rows from its RestrictionsModel by deleting them all and recreating them. Access
 * checks return early for the creator and for the open restriction types "anyUseEdit" and
 * "anyUseSomeEdit". Otherwise they look for the datasource id among ids granted to the user's key,
 * to the user's groups, or to projects that ProjectService reports the user can access.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.cyrovik.dashboardhub.controllers.DatasourcePermissionsController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.ProjectService;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
import com.cyrovik.dashboardhub.store.DHPermissionsRepository;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.PermissionModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class DatasourcePermissionsControllerImpl implements DatasourcePermissionsController {
    @Inject
    private DHPermissionsRepository permissionsRepo;
    @Inject
    private DHUserService userService;
    @Inject
    private DatasourcesController dsController;
    @Inject
    private ProjectService projectService;


    /**
     * Null restrictions or a null user-group list give an empty list. Otherwise one row is made
     * per holder id, and RestrictionsUtil.getHolderType maps each category key to its holder type.
     */
    public static List<PermissionModel> getPermissionFrom(DatasourceModel ds) {
        RestrictionsModel restrictions = ds.getRestrictions();
        if (restrictions == null || restrictions.getUserGroups() == null) {
            return Collections.emptyList();
        }

        Map<String, List<String>> groupUsersAndProjects = RestrictionsUtil.breakDownUsersGroupsProjects(restrictions);
        return groupUsersAndProjects.entrySet()
                .parallelStream()
                .flatMap(entry -> entry.getValue().stream().map(holderId -> {
                    String holderType = RestrictionsUtil.getHolderType(entry.getKey());
                    PermissionModel permission = new PermissionModel();
                    permission.setHolderId(holderId);
                    permission.setHolderType(holderType);
                    // Removal and every lookup in this class also use 103. The number must stay
                    // the same everywhere or stored grants stop matching.
                    permission.setPermission(103);
                    permission.setTargetId(ds.getId());
                    permission.setTargetType("plugin");
                    return permission;
                }))
                .collect(Collectors.toList());
    }

    /**
     * The checks run in order: null key, creator, open restriction type, then stored grants. The
     * datasource and its creator are expected to be non-null.
     */
    @Override
    public boolean isUserAllowedToUse(DatasourceModel ds, String userKey) {
        if (userKey == null) {
            return false;
        }

        if(ds.getCreator().equals(userKey)) {
            return true;
        }

        // Either open type lets any user use the datasource without consulting stored rows.
        if(ds.getRestrictions()!=null && (ds.getRestrictions().getType().equals("anyUseEdit") || ds.getRestrictions().getType().equals("anyUseSomeEdit"))){
            return true;
        }

        // Only this path reaches the repository and ProjectService. It builds the user's full
        // accessible id list and searches it for this id.
        List<String> accesibleDsIds = getAccesibleDatasourceIds(userKey);

        return accesibleDsIds.stream().anyMatch(id -> ds.getId().equals(id));
    }

    @Override
    public boolean isLoggedInUserAllowedToUse(DatasourceModel ds) {
        return isUserAllowedToUse(ds, userService.getLoggedInUserKey());
    }

    /**
     * A missing datasource, or an IOException while loading it, counts as not allowed.
     */
    @Override
    public boolean isLoggedInUserAllowedToUse(String dsId){
        try{
            DatasourceModel ds = dsController.getDatasource(dsId);
            return ds != null && isUserAllowedToUse(ds, userService.getLoggedInUserKey());
        } catch (IOException ioe) {
            return false;
        }

    }

    /**
     * A null key returns an empty list. Otherwise the user's group names are copied into a list
     * for the private overload.
     */
    @Override
    public List<String> getAccesibleDatasourceIds(String userKey) {
        if (userKey == null) {
            return Collections.emptyList();
        }

        List<String> groupNames = new ArrayList<String>(userService.getGroupNamesFor(userKey));
        return getAccesibleDatasourceIds(userKey, groupNames);
    }

    @Override
    public void updateDatasourcePermissions(DatasourceModel ds) {
        //remove-create was chosen to ensure consistency
        //otherwise we would have to diff them etc which would be very annoying and error prone
        removeDatasourcePermissions(ds);

        // If the restrictions yield no rows, the datasource is left with no stored grants. Creator
        // and open-type access still apply.
        List<PermissionModel> permissions = getPermissionFrom(ds);
        if (permissions.isEmpty()) {
            return;
        }

        permissionsRepo.createPermissions(permissions);
    }

    @Override
    public void removeDatasourcePermissions(String dsId) {
        // Deletes every row with number 103 whose target is this id, whatever the holder type.
        permissionsRepo.deletePermissions(103, dsId);
    }

    private void removeDatasourcePermissions(DatasourceModel ds) {
        permissionsRepo.deletePermissions(103, ds.getId());
    }

    private List<String> getAccesibleDatasourceIds(String userKey, List<String> groups) {
        // Returns empty only when both the key and the groups are missing.
        if (userKey == null && (groups == null || groups.isEmpty())) {
            return Collections.emptyList();
        }
        // Direct user and group grants are merged with project grants. Duplicate ids are removed,
        // so a datasource granted both ways appears once.
        List<String> regularDatasourceIds = getRegularDatasourceIds(userKey, groups);
        List<String> projectDatasourceIds = getProjectDatasourceIds(userKey);
        List<String> combinedDatasourceIds = Stream.concat(
                        regularDatasourceIds.stream(),
                        projectDatasourceIds.stream()
                )
                .distinct()
                .collect(Collectors.toList());

        return combinedDatasourceIds.stream()
                .distinct()
                .collect(Collectors.toList());
    }



    /**
     * The query map only gets a "user" entry when the key is non-null and a "group" entry when the
     * list is non-empty.
     */
    private List<String> getRegularDatasourceIds(String userKey, List<String> groups) {
        Map<String, List<String>> queryData = new HashMap<>();

        if (userKey != null) {
            queryData.put("user", Arrays.asList(userKey));
        }

        if (groups != null && !groups.isEmpty()) {
            queryData.put("group", groups);
        }

        // The target id of each matched 103 row is a datasource id.
        List<PermissionModel> permissions = permissionsRepo.getPermissions(103, queryData);

        List<String> regularDatasourceIds = permissions.stream()
                .map(PermissionModel::getTargetId)
                .collect(Collectors.toList());
        return regularDatasourceIds;
    }

    private List<String> getProjectDatasourceIds(String userKey) {
        // Fetches every 103 row held by a project. ProjectService then filters those project keys
        // down to the ones the user can access. For example, with rows projA→ds1 and projB→ds2,
        // and access to projA only, the result is [ds1].
        List<PermissionModel> projectPermissions = permissionsRepo.getPermissionsByHolderType(103, "project");
        List<String> configuredProjectKeys = projectPermissions.stream()
                .map(PermissionModel::getHolderId)
                .collect(Collectors.toList());

        Collection<Map> userAccessibleProjects = projectService.getProjectsFor(userKey, configuredProjectKeys);

        // Project maps without a "key" value are dropped.
        List<String> accessibleProjectKeys = userAccessibleProjects.stream()
                        .map(project -> (String) project.get("key"))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

        List<String> projectDatasourceIds = projectPermissions.stream()
                .filter(permission -> accessibleProjectKeys.contains(permission.getHolderId()))
                .map(PermissionModel::getTargetId)
                .collect(Collectors.toList());

        return projectDatasourceIds;
    }
}
