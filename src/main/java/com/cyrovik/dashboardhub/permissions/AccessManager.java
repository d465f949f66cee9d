/*
 * Declares three yes-or-no checks of whether the logged-in user may view, edit or use a resource,
 * given its restriction model.
 */
package com.cyrovik.dashboardhub.permissions;

import com.cyrovik.dashboardhub.web.models.RestrictionModel;

public interface AccessManager {
    public boolean canUserLoggedInView(RestrictionModel restrictionModel);
    public boolean canUserLoggedInEdit(RestrictionModel restrictionModel);
    public boolean canUserLoggedInUse(RestrictionModel restrictionModel);
}
