/*
 * Handles an admin-only POST that replaces the performance settings. The body is bound to
 * PerformanceSettingsMessageModel. Its refresh time, max issue number and parallel request count
 * are copied into a new PerformanceSettingsModel, and
 * PerformanceSettingsController.updatePerformanceSettings stores them. Errors map to statuses by
 * type: NotAuthorizedException gives 403, IllegalArgumentException gives 400 and anything else
 * gives 500. Success returns {"ok": true}.
 */
package com.cyrovik.dashboardhub.web.rest.dashboardHub.performance;

import com.cyrovik.dashboardhub.config.frontedModel.PerformanceSettingsModel;
import com.cyrovik.dashboardhub.controllers.PerformanceSettingsController;
import com.cyrovik.dashboardhub.exceptions.NotAuthorizedException;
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

@Path("/performanceSettings")
public class PerformanceSettingsEndpoint {

    private static final Logger log = LoggerFactory.getLogger(PerformanceSettingsEndpoint.class);

    @Inject
    private PerformanceSettingsController perfSettingController;

    @Inject
    private DHUserService dhUserService;

    @POST
    @Consumes(APPLICATION_JSON)
    @Produces(APPLICATION_JSON)
    public Response setPerformanceSettings(PerformanceSettingsMessageModel message) {
        try {

            // Non-admins are turned away with 403 before the new model is built, so the controller
            // is never called for them.
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }

            PerformanceSettingsModel newSettings = new PerformanceSettingsModel();
            // Values pass through unchecked here, nulls included; only an IllegalArgumentException
            // thrown inside this try produces a 400 rather than a 500.
            newSettings.setRefreshTime(message.getRefreshTime());
            newSettings.setMaxIssueNumber(message.getMaxIssueNumber());
            newSettings.setParallelRequests(message.getParallelRequests());

            perfSettingController.updatePerformanceSettings(newSettings);


            Map<String, Boolean> responseData = new HashMap<>();
            responseData.put("ok", true);
            Response RestResponse = ResponseBuilder.ok(responseData).build();

            return RestResponse;

        } catch (NotAuthorizedException nae) {
            log.error("Problems updating the access configuration", nae);
            return Response.status(403).build();
        } catch (IllegalArgumentException iae) {
            log.error("Problems updating the access configuration", iae);
            return Response.status(400).build();
        } catch (Exception e) {
            log.error("Problems updating the access configuration", e);
            return Response.status(500).build();
        }
    }


}
