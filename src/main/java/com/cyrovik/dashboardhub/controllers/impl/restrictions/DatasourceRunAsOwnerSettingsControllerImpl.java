/*
 * Binds the generic restriction logic to the datasource run-as-owner action: its flag lives under
 * its own plugin settings key, and its allowed users and groups are stored as permission 103 on
 * the "datasources" target. Both interface methods forward to the base class checks.
 */
package com.cyrovik.dashboardhub.controllers.impl.restrictions;

import com.cyrovik.dashboardhub.controllers.DatasourceRunAsOwnerSettingsController;

import org.springframework.stereotype.Service;

@Service
public class DatasourceRunAsOwnerSettingsControllerImpl extends GenericRestrictionsBaseController
        implements DatasourceRunAsOwnerSettingsController {

    @Override
    public String getRestrictionPropertyName() {
        return "com.cyrovik.dashboardhub:datasource.settings.canRunAsOwner";
    }

    @Override
    public String getPermissionTargetId() {
        return "datasources";
    }

    @Override
    public int getPermissionId() {
        return 103;
    }

    @Override
    public boolean isRunAsOwnerRestricted() {
        return super.isActionRestricted();
    }

    @Override
    public boolean canUserRunAsOwner(String userKey) {
        return super.canUserDoAction(userKey);
    }
}
