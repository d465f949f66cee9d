/*
 * Reports whether the caller is still authenticated. It returns 200 when a logged-in active user
 * with a key exists; otherwise the dhsession token must pass validation. Any exception from either
 * service becomes 401.
 */
package com.cyrovik.dashboardhub.web.rest.base;

import com.cyrovik.dashboardhub.services.DHSessionService;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

public class HeartBeat {

    @Inject
    private DHSessionService dhSessionService;

    @Inject
    private DHUserService dhUserService;

    public Response heartbeat(@NotNull @HeaderParam("dhsession") String dhSession) {

        try {
            AppUser appUser = dhUserService.getLoggedInUser();
            if( appUser == null || appUser.getKey() == null || !appUser.getActive() ) {
                // The result is ignored; only an exception from validateToken marks the token as
                // invalid.
                dhSessionService.validateToken(dhSession);
            }

        }
        catch (Exception e) {
            return ResponseBuilder.create(javax.ws.rs.core.Response.Status.UNAUTHORIZED.getStatusCode()).build();
        }

        return Response.ok().build();
    }

}
