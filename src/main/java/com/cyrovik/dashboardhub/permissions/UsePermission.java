package com.cyrovik.dashboardhub.permissions;

import com.cyrovik.dashboardhub.web.models.RestrictionModel;

public interface UsePermission extends PermissionRule {
    /**
     * Evaluates if the logged in user can use the resource (board) with restrictions `restrictionModel`
     * 
     * @param restrictionModel restrictions model of the resource,
     * @return true if the user is able to use the resource (for instance a JQL datasource), false otherwise
     */
    public boolean evaluateUse(RestrictionModel restrictionModel);
}
