package com.cyrovik.dashboardhub.permissions;

import com.cyrovik.dashboardhub.web.models.RestrictionModel;

public interface ViewPermission extends PermissionRule {
    /**
     * Evaluates if the logged in user can view a resource (board) that is secured with provided `restrictionModel`
     * 
     * @param restrictionModel restrictions model of the resource,
     * @return true if the user has/should have view rights for the board, false otherwise
     */
    public boolean evaluateView(RestrictionModel restrictionModel);
}
