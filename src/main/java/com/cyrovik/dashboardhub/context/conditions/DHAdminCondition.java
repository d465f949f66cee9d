/*
 * Spring component condition that matches when the user service reports the logged-in user as an
 * administrator.
 */
package com.cyrovik.dashboardhub.context.conditions;

import com.cyrovik.dashboardhub.services.DHUserService;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class DHAdminCondition implements DHCondition {

    @Inject
    private DHUserService dhUserService;

    @Override
    public boolean matches() {
        return dhUserService.isLoggedUserAdmin();
    }

}
