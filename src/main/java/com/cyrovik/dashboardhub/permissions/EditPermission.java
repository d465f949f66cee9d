package com.cyrovik.dashboardhub.permissions;

import com.cyrovik.dashboardhub.web.models.RestrictionModel;

public interface EditPermission extends PermissionRule {
    /**
     * Evaluates if the logged in user can edit a resource secured by `restrictionModel`
     * 
     * @param restrictionModel restrictions model of the resource
     * @return true if the user has/should have edit rights for the board, false otherwise   
     */
    public boolean evaluateEdit(RestrictionModel restrictionModel);
}
