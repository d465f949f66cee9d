/*
 * Computes the frontend permission flags for a user: whether they may enable public links and
 * whether they may create datasources. Each flag is asked of its own controller by user key. A
 * null user gets false for both flags without any controller call.
 */
package com.cyrovik.dashboardhub.config;

import com.cyrovik.dashboardhub.config.frontedModel.PermissionDatasources;
import com.cyrovik.dashboardhub.config.frontedModel.PermissionPublicLinks;
import com.cyrovik.dashboardhub.config.frontedModel.PermissionsData;
import com.cyrovik.dashboardhub.controllers.DatasourceSettingsController;
import com.cyrovik.dashboardhub.controllers.PublicLinkManagementController;
import com.cyrovik.dashboardhub.services.UserPermissionsService;
import com.cyrovik.dashboardhub.services.model.AppUser;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class UserPermissionsServiceImpl implements UserPermissionsService {
    
    @Inject
    private PublicLinkManagementController publicLinkManagementController;
    
    @Inject
    private DatasourceSettingsController datasourceSettingsController;
    
    @Override
    public PermissionsData getPermissions(AppUser appUser) {
        PermissionsData permissions = new PermissionsData();
        PermissionPublicLinks publicLinks = new PermissionPublicLinks();
        // The null check keeps appUser.getKey from throwing for anonymous users.
        if(appUser == null) {
            publicLinks.setCanEnable(false);
        } else {
            publicLinks.setCanEnable(this.publicLinkManagementController.canUserCreatePublicLinks(appUser.getKey()));
        }
        permissions.setPublicLinks(publicLinks);
        PermissionDatasources datasources = new PermissionDatasources();
        permissions.setDatasources(datasources);
        // Same null rule as public links: anonymous users get false, and the controller is asked
        // only for a known user key.
        datasources.setCanCreate((appUser == null) ? false : this.datasourceSettingsController.canUserCreateDatasources(appUser.getKey()));
        return permissions;
    }   
}
