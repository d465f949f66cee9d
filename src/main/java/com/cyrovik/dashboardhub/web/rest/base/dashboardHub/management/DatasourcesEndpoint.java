/*
 * Applies an admin's global datasource restrictions, which arrive as a raw JSON string. The caller
 * is checked first, and a non-admin gets 403. The body is then parsed with DHObjectMapper into
 * DatasourcesGlobalSettingsMsg, and a parse failure gives 400. Next, three
 * GenericRestrictionSettingsModel objects are built, one each for creation, owner view mode and
 * sharing. They are handed to their controllers in that order. Success returns "ok" set to true,
 * and any later exception is logged and gives 500.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import com.cyrovik.dashboardhub.config.frontedModel.GenericRestrictionSettingsModel;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;
import com.cyrovik.dashboardhub.controllers.DatasourceRunAsOwnerSettingsController;
import com.cyrovik.dashboardhub.controllers.DatasourceSettingsController;
import com.cyrovik.dashboardhub.controllers.DatasourceSharingSettingsController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatasourcesEndpoint {

    private static final Logger log = LoggerFactory.getLogger(DatasourcesEndpoint.class);

    @Inject
    private AccessManagementController accessManagementController;

    @Inject
    private DatasourceSettingsController datasourceSettingsController;

    @Inject
    private DatasourceRunAsOwnerSettingsController datasourceRunAsOwnerSettingsController;

    @Inject
    private DatasourceSharingSettingsController datasourceSharingSettingsController;

    @Inject
    private DHUserService dhUserService;

    @Inject
    private DHObjectMapper mapper;

    public Response setGlobalConfiguration(String message) {
        // This runs before parsing, so a non-admin gets 403 even when the body is malformed. The
        // check sits outside any try, so an exception from it is not turned into a status code
        // here.
        if (!dhUserService.isLoggedUserAdmin()) {
            return Response.status(403).build();
        }

        DatasourcesGlobalSettingsMsg newConfig;
        try {
            // Only failures while reading the message are reported as 400. A message that parses
            // but lacks a section fails later, in the second try.
            newConfig = mapper.readValue(
                    message,
                    DatasourcesGlobalSettingsMsg.class);
        } catch (Exception e) {
            log.error("Problems with the message format", e);
            return Response.status(400).build();
        }

        try {
            GenericRestrictionSettingsModel creationRestriction = new GenericRestrictionSettingsModel();
            // getRestricted returns a Boolean that is unboxed here. If a section or its flag is
            // absent, this throws NullPointerException, which the catch below turns into 500.
            if (newConfig.getDatasourceCreationRestriction()
                    .getRestricted()) {
                creationRestriction.setRestricted(true);
                // Only the creation restriction carries a user list. When it is unrestricted, the
                // allowed groups are left unset on the model.
                creationRestriction.setAllowedUsersGroups(
                        newConfig.getDatasourceCreationRestriction()
                                .getUserList());
            } else {
                creationRestriction.setRestricted(false);
            }

            GenericRestrictionSettingsModel ownerViewModeRestriction = new GenericRestrictionSettingsModel();
            if (newConfig.getDatasourceOwnerViewModeRestriction()
                    .getRestricted()) {
                ownerViewModeRestriction.setRestricted(true);
            } else {
                ownerViewModeRestriction.setRestricted(false);
            }

            GenericRestrictionSettingsModel shareRestriction = new GenericRestrictionSettingsModel();
            if (newConfig.getDatasourceShareRestriction()
                    .getRestricted()) {
                shareRestriction.setRestricted(true);
            } else {
                shareRestriction.setRestricted(false);
            }

            // The three updates run one after another. If a later update throws, the earlier ones
            // are not undone here, yet the caller still receives 500.
            datasourceSettingsController.updateSettings(creationRestriction);
            datasourceRunAsOwnerSettingsController.updateSettings(ownerViewModeRestriction);
            datasourceSharingSettingsController.updateSettings(shareRestriction);

            Map<String, Boolean> responseData = new HashMap<>();
            responseData.put("ok", true);

            return ResponseBuilder.ok(responseData).build();
        } catch (Exception e) {
            log.error("Problems updating the access configuration", e);
            return Response.status(500).build();
        }
    }
}
