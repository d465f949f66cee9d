/*
 * Returns, over GET /default, the map that the injected DefaultDashboardController produces for
 * the default Confluence dashboard. Unlike the datasource-based endpoints, it reads no header and
 * builds no connector. Any exception is logged and answered with a 500 status and no body.
 */
package com.cyrovik.dashboardhub.web.rest.base.confluence.api;

import com.cyrovik.dashboardhub.controllers.defaultConfig.DefaultDashboardController;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/confluence/v1/config")
public class ConfigDefaultEndpoint {
    private static final Logger log = LoggerFactory.getLogger(ConfigDefaultEndpoint.class);

    @Inject
    private DefaultDashboardController confluenceDefaultConfigController;

    @GET
    @Path("/default")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get() {
        try {
            // The map is handed to ResponseBuilder as returned, with no changes made here.
            Map data = confluenceDefaultConfigController.getDefaultInfoDashboard();
            return ResponseBuilder
                    .ok(data)
                    .build();
        } catch (Exception e) {
            log.error("Problems getting info for default confluence dashboard", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
    }
}
