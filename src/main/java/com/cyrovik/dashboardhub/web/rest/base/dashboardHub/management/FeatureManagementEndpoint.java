/*
 * Applies an admin's feature settings, which arrive as a raw JSON string. A non-admin caller gets
 * 403 before any parsing happens. The body is read into FeatureManagementSettingsMsg, and a
 * failure there gives 400. Next, the legacy feature list and the analytics flag from the nested
 * settings are copied into a new FeatureManagementSettingsModel, which is passed to the
 * controller. Success returns "ok" set to true. Any exception in the second step is logged and
 * gives 500.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import com.cyrovik.dashboardhub.config.frontedModel.FeatureManagementSettingsModel;
import com.cyrovik.dashboardhub.controllers.FeatureManagementController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureManagementEndpoint {

    private static final Logger log = LoggerFactory.getLogger(FeatureManagementEndpoint.class);

    @Inject
    private FeatureManagementController featureManagementController;

    @Inject
    private DHUserService dhUserService;

    @Inject
    private DHObjectMapper mapper;

    public Response setFeatureManagementConfiguration(String message) {
        if (!dhUserService.isLoggedUserAdmin()) {
            return Response.status(403).build();
        }

        FeatureManagementSettingsMsg newConfig;
        try {
            newConfig = mapper.readValue(
                    message,
                    FeatureManagementSettingsMsg.class);
        } catch (Exception e) {
            log.error("Problems with the message format", e);
            return Response.status(400).build();
        }

        try {
            FeatureManagementSettingsModel featureManagementSettingsModel = new FeatureManagementSettingsModel();
            // If the message has no nested feature settings, getFeatureManagement returns null.
            // The call then throws, which the catch below turns into 500.
            featureManagementSettingsModel.setLegacyFeatures(
                    newConfig.getFeatureManagement().getLegacyFeatures());
            // isAnalytics returns a primitive, so there is no unboxing risk. An omitted flag
            // arrives as the default true.
            featureManagementSettingsModel.setAnalytics(
                    newConfig.getFeatureManagement().isAnalytics());
            featureManagementController.updateFeatureManagementSettings(featureManagementSettingsModel);

            Map<String, Boolean> responseData = new HashMap<>();
            responseData.put("ok", true);

            return ResponseBuilder.ok(responseData).build();
        } catch (Exception e) {
            log.error("Problems updating the feature management configuration", e);
            return Response.status(500).build();
        }
    }
}
