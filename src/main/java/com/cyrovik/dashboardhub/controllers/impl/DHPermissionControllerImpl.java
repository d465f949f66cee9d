/*
 * Stores and reads holder-based permission rows for a permission number and a target through
 * DHPermissionsRepository. updateConfig replaces the whole set for one permission/target pair
 * inside a SAL transaction: it deletes the old rows, then recreates them from a mixed list of user
 * and group entries using getPermissionsFrom. getUsersAndGroups turns the stored rows back into
 * strings of the form "<holderType>Id:<holderId>". isUserAllowedFor checks whether any stored row
 * matches the user's key or one of the user's groups.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionCallback;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.controllers.DHPermissionController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.store.DHPermissionsRepository;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.PermissionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class DHPermissionControllerImpl implements DHPermissionController {
    @Inject
    @ComponentImport
    private TransactionTemplate transactionTemplate;
    @Inject
    private DHPermissionsRepository permissionsRepo;
    @Inject
    private DHUserService userService;

    /**
     * Expands the mixed list into one PermissionModel per holder id. RestrictionsUtil first splits
     * the list into a map of holder ids keyed by category. Each row gets the given permission and
     * target, and the target type is always "plugin".
     */
    public static final List<PermissionModel> getPermissionsFrom(List<String> userGroupList, int permission, String permissionTarget) {
        Map<String, List<String>> groupAndUsers = RestrictionsUtil.breakDownUsersGroupsProjects(userGroupList);
        return groupAndUsers.entrySet()
                .parallelStream()
                .flatMap(entry ->
                        entry.getValue().stream().map(holderId -> {
                            // Any category key containing "user" gives holder type "user", and
                            // every other key gives "group". So a key such as "userIds" maps to
                            // "user" and "groupIds" maps to "group".
                            String holderType = entry.getKey().contains("user") ? "user" : "group";
                            PermissionModel permissionModel = new PermissionModel();
                            permissionModel.setHolderId(holderId);
                            permissionModel.setHolderType(holderType);
                            permissionModel.setPermission(permission);
                            permissionModel.setTargetId(permissionTarget);
                            permissionModel.setTargetType("plugin");
                            return permissionModel;
                        }))
                .collect(Collectors.toList());
    }


    @Override
    public void updateConfig(List<String> usersGroups, int permission, String permissionTarget) {
        // The delete and the recreate run inside one SAL transaction callback, so they are
        // committed together.
        transactionTemplate.execute(new TransactionCallback() {
            @Override
            public Object doInTransaction() {
                // The delete runs before the empty check. Passing null or an empty list therefore
                // clears every holder for this permission and target and creates nothing.
                permissionsRepo.deletePermissions(permission, permissionTarget);
                if(usersGroups==null || usersGroups.isEmpty())
                    return null;
                List<PermissionModel> permissions = getPermissionsFrom(usersGroups,  permission, permissionTarget);
                permissionsRepo.createPermissions(permissions);
                return null;
            }
        });

    }

    /**
     * Unlike updateConfig, this calls the repository directly, without the transaction template.
     */
    @Override
    public void deletePermissions(int permission, String permissionTarget) {
        permissionsRepo.deletePermissions(permission, permissionTarget);
    }

    @Override
    public List<String> getUsersAndGroups(int permission, String permissionTarget) {
        // The cast is unchecked. The callback always returns the List<String> built below.
        return (List<String>)transactionTemplate.execute(new TransactionCallback() {
            @Override
            public Object doInTransaction() {
                List<PermissionModel> storedPermissions = permissionsRepo.getPermissions(permission, permissionTarget);
                // For example, a row with holder type "group" and holder id "devs" becomes
                // "groupId:devs".
                List<String> groupsAndUsers = storedPermissions.stream()
                        .map(p -> String.format("%sId:%s", p.getHolderType(), p.getHolderId()))
                        .collect(Collectors.toList());
                return groupsAndUsers;
            }
        });
    }

    /**
     * A null key returns false before any lookup. Otherwise access is allowed when at least one
     * stored row for the given number matches the key under "user" or one of the user's groups
     * under "group".
     */
    @Override
    public boolean isUserAllowedFor(String userKey, int permissionTarget) {
        if (userKey == null) {
            return false;
        }

        Map<String, List<String>> queryData = new HashMap<>();
        queryData.put("user", Arrays.asList(userKey));

        // The group names are copied into an ArrayList because the query map holds List values.
        List<String> groupNames = new ArrayList<String>(userService.getGroupNamesFor(userKey));
        queryData.put("group", groupNames);

        List<PermissionModel> permissions = permissionsRepo.getPermissions(permissionTarget, queryData);

        return !permissions.isEmpty();
    }
}
