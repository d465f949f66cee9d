/*
 * Spring component condition that matches when the access-management controller lets the logged-in
 * user into the app; AppAccessCondition2 delegates to it.
 */
package com.cyrovik.dashboardhub.context.conditions;

import com.cyrovik.dashboardhub.controllers.AccessManagementController;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class DHAppAccessCondition implements DHCondition {

    @Inject 
    private AccessManagementController accessManagementController;

    @Override
    public boolean matches() {
        return accessManagementController.canLoggedInUserAccess();
    }

}
