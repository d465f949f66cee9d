/*
 * Serves GET /jira/v1/config/default, returning the map that DefaultDashboardController builds for
 * the default Jira dashboard as JSON. Unlike the Jira proxy endpoints, it takes no datasourceinfo
 * header and carries no @AnonymousAllowed. A failure is logged and returned as 500 rather than
 * 400.
 */
package com.cyrovik.dashboardhub.web.rest.jira.api;

import com.cyrovik.dashboardhub.controllers.defaultConfig.DefaultDashboardController;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/jira/v1/config")
public class ConfigDefaultEndpoint {

    private static final Logger log = LoggerFactory.getLogger(ConfigDefaultEndpoint.class);

    @Inject
    private DefaultDashboardController jiraDefaultConfigController;

    @GET
    @Path("default")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get() {
        try {
            Map data = jiraDefaultConfigController.getDefaultInfoDashboard();
            return Response.ok().entity(data).build();
        } catch (Exception e) {
            log.error("Problems getting info for default jira dashboard", e);
            return Response.status(500).build();
        }
    }


}
