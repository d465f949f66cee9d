/*
 * Binds the generic restriction logic to datasource sharing, with its flag under its own settings
 * key and its allowed users and groups stored as permission 104. It shares the "datasources"
 * target with the creation and run-as-owner controllers, so the permission id keeps the three
 * apart.
 */
package com.cyrovik.dashboardhub.controllers.impl.restrictions;

import com.cyrovik.dashboardhub.controllers.DatasourceSharingSettingsController;

import org.springframework.stereotype.Service;

@Service
public class DatasourceSharingSettingsControllerImpl extends GenericRestrictionsBaseController
        implements DatasourceSharingSettingsController {

    @Override
    public String getRestrictionPropertyName() {
        return "com.cyrovik.dashboardhub:datasource.settings.canShare";
    }

    @Override
    public String getPermissionTargetId() {
        return "datasources";
    }

    @Override
    public int getPermissionId() {
        return 104;
    }

    @Override
    public boolean isSharingRestricted() {
        return super.isActionRestricted();
    }

    @Override
    public boolean canUserShareDatasources(String userKey) {
        return super.canUserDoAction(userKey);
    }
}
