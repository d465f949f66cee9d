package com.cyrovik.dashboardhub.controllers;

import java.util.List;

/**
 * Generic Controller to delete / update/ permissions. This structure supports
 * users & groups
 */
public interface DHPermissionController {

    /**
     * Remove all the permissions for this target
     * @param type the type of the target we are going to delete
     * @param targetId the target id
     */
    void deletePermissions(int type, String targetId) ;
    
    /**
     * Update a certain permission config
     * @param usersAndGroups usernames and group names
     * @param permission the permission type
     * @param targetId the target id
     */
    void updateConfig(List<String> usersAndGroups, int permission, String targetId);

    /**
     * Get the users and groups with a permission type on a target
     * @param type
     * @param targetId
     * @return
     */
    List<String> getUsersAndGroups(int type, String targetId);

    /**
     * Check if a user or its groups are allowed for a permission type in an specific target
     * AKA, check if the user is allowed to do something.
     * @param permissionId the of ID of the permission
     * @param targetId the target to access
     * @return
     */
    boolean isUserAllowedFor(String targetId, int permissionId);
}
