/*
 * Accepts an admin's new application access settings and passes them to the access management
 * controller. A caller who is not an admin gets 403. Otherwise five values are copied from the
 * message into a fresh AppConfigModel, and the model goes to updateConfig. Success returns a body
 * of "ok" set to true. Any exception inside the try is logged and turns into 500.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessManagementEndpoint {

    private static final Logger log = LoggerFactory.getLogger(AccessManagementEndpoint.class);

    @Inject
    private AccessManagementController accessManagementController;

    @Inject
    private DHUserService dhUserService;

    public Response setAccessConfiguration(AccessMngMessageModel message) {
        try {
            // The admin check is inside the try, so if the check itself throws, the caller gets
            // 500 rather than 403.
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }

            // Only the five values below are set on the new model, and they are copied as they
            // arrive, nulls included. Every other field keeps whatever AppConfigModel sets by
            // default.
            AppConfigModel appConfig = new AppConfigModel();
            appConfig.setAppRestricted(message.getAppRestricted());
            appConfig.setCustomerPortal(message.getCustomerPortal());

            appConfig.setAppAllowedUserGroups(
                    message.getAppAllowedUserGroups());
            appConfig.setPublicLinkSettings(message.getPublicLinkSettings());
            appConfig.setLinksPolicy(message.getLinksPolicy());

            accessManagementController.updateConfig(appConfig);

            Map<String, Boolean> responseData = new HashMap<>();
            responseData.put("ok", true);

            return ResponseBuilder.ok(responseData).build();
        } catch (Exception e) {
            log.error("Problems updating the access configuration", e);
            return Response.status(500).build();
        }
    }
}
