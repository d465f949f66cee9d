/*
 * Binds the generic restriction logic to datasource creation, with its flag under its own settings
 * key and its allowed users and groups stored as permission 102 on the "datasources" target. Both
 * interface methods forward to the base class checks.
 */
package com.cyrovik.dashboardhub.controllers.impl.restrictions;

import com.cyrovik.dashboardhub.controllers.DatasourceSettingsController;

import org.springframework.stereotype.Service;

@Service
public class DatasourceSettingsControllerImpl extends GenericRestrictionsBaseController
        implements DatasourceSettingsController {

    @Override
    public String getRestrictionPropertyName() {
        return "com.cyrovik.dashboardhub:datasource.settings.canCreate";
    }

    @Override
    public String getPermissionTargetId() {
        return "datasources";
    }

    @Override
    public int getPermissionId() {
        return 102;
    }

    @Override
    public boolean isCreationRestricted() {
        return super.isActionRestricted();
    }

    @Override
    public boolean canUserCreateDatasources(String userKey) {
        return super.canUserDoAction(userKey);
    }
}
