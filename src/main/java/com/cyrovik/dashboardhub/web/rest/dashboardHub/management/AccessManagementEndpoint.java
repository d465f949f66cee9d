/*
 * Handles an admin-only POST that replaces the app's access settings. The JSON body is bound to
 * AccessMngMessageModel. Its four values are copied into a new AppConfigModel, which is handed to
 * AccessManagementController.updateConfig. A caller who is not an admin gets 403 before anything
 * is built. Success returns {"ok": true}, and any exception is logged and turned into a bare 500.
 */
package com.cyrovik.dashboardhub.web.rest.dashboardHub.management;

import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/accessManagement")
public class AccessManagementEndpoint {

    private static final Logger log = LoggerFactory.getLogger(AccessManagementEndpoint.class);

    @Inject
    private AccessManagementController configController;

    @Inject
    private DHUserService dhUserService;


    @POST
    @Consumes(APPLICATION_JSON)
    @Produces(APPLICATION_JSON)
    public Response setAccessConfiguration(AccessMngMessageModel message) {
        try {

            // The admin check runs first, so a non-admin request never reaches updateConfig and no
            // settings change.
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }

            // Only these four values are set on the new model; anything else AppConfigModel holds
            // stays at what its no-arg constructor gives when it is passed on.
            AppConfigModel appConfig = new AppConfigModel();
            appConfig.setAppRestricted(message.getAppRestricted());
            appConfig.setCustomerPortal(message.getCustomerPortal());
            appConfig.setAppAllowedUserGroups(message.getAppAllowedUserGroups());
            appConfig.setPublicLinkSettings(message.getPublicLinkSettings());

            configController.updateConfig(appConfig);

            Map<String, Boolean> responseData = new HashMap<>();
            responseData.put("ok", true);
            Response RestResponse = ResponseBuilder.ok(responseData).build();

            return RestResponse;

        } catch (Exception e) {
            log.error("Problems updating the access configuration", e);
            return Response.status(500).build();
        }
    }


}
