/*
 * Declares one call that builds the frontend permissions data for a given user.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.config.frontedModel.PermissionsData;
import com.cyrovik.dashboardhub.services.model.AppUser;

public interface UserPermissionsService {
    PermissionsData getPermissions(AppUser loggedUser);
}
