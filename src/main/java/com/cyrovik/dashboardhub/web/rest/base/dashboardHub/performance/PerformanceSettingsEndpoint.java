/*
 * Lets an admin replace the three performance settings (refresh time, max issue number, parallel
 * requests) with values taken from a request message, and turns each kind of failure into an HTTP
 * status. Non-admins are refused before any settings object is built. For an admin, the message
 * values are copied into a new settings model, which goes to the controller, and the caller
 * receives {"ok": true}.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.performance;

import com.cyrovik.dashboardhub.config.frontedModel.PerformanceSettingsModel;
import com.cyrovik.dashboardhub.controllers.PerformanceSettingsController;
import com.cyrovik.dashboardhub.exceptions.NotAuthorizedException;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceSettingsEndpoint {
    private static final Logger log = LoggerFactory.getLogger(PerformanceSettingsEndpoint.class);

    @Inject
    private PerformanceSettingsController performanceSettingsController;

    @Inject
    private DHUserService dhUserService;

    /**
     * The catch order decides the status. NotAuthorizedException gives 403,
     * IllegalArgumentException gives 400, and any other exception gives 500. Each one is logged
     * with the same text. A null message fails on the first getter with a NullPointerException and
     * so ends as 500.
     */
    public Response setPerformanceSettings(PerformanceSettingsMessageModel message) {
        try {
            // This check runs first, so a non-admin request never reaches the controller and
            // answers 403 without being logged.
            if (!dhUserService.isLoggedUserAdmin()) {
                return Response.status(403).build();
            }

            // Values are copied exactly as received, nulls included. Any range checks are left to
            // the controller, and an IllegalArgumentException from it becomes 400.
            PerformanceSettingsModel newSettings=new PerformanceSettingsModel();
            newSettings.setRefreshTime(message.getRefreshTime());
            newSettings.setMaxIssueNumber(message.getMaxIssueNumber());
            newSettings.setParallelRequests(message.getParallelRequests());
            this.performanceSettingsController.updatePerformanceSettings(newSettings);
            Map<String, Boolean> responseData = new HashMap<>();
            responseData.put("ok", true);
            return ResponseBuilder.ok(responseData).build();
        } catch (NotAuthorizedException nae) {
            log.error("Problems updating the access configuration", nae);
            return Response.status(403).build();
        }catch(IllegalArgumentException iae){
            log.error("Problems updating the access configuration", iae);
            return Response.status(400).build();
        } catch (Exception e) {
            log.error("Problems updating the access configuration", e);
            return Response.status(500).build();
        }
    }
}
