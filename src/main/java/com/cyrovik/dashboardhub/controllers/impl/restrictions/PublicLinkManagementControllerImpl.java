/*
 * Binds the generic restriction logic to public link management, keeping its flag under its own
 * settings key and its allowed users and groups as permission 101 on the "publicLink" target. Both
 * interface methods forward to the base class checks.
 */
package com.cyrovik.dashboardhub.controllers.impl.restrictions;

import com.cyrovik.dashboardhub.controllers.PublicLinkManagementController;

import org.springframework.stereotype.Service;

@Service
public class PublicLinkManagementControllerImpl extends GenericRestrictionsBaseController
        implements PublicLinkManagementController {

    @Override
    public String getRestrictionPropertyName() {
        return "com.cyrovik.dashboardhub:publicLink.management.restricted";
    }

    @Override
    public String getPermissionTargetId() {
        return "publicLink";
    }

    @Override
    public int getPermissionId() {
        return 101;
    }

    @Override
    public boolean isCreationRestricted() {
        return super.isActionRestricted();
    }

    @Override
    public boolean canUserCreatePublicLinks(String userKey) {
        return super.canUserDoAction(userKey);
    }
}
