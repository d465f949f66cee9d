/*
 * Accepts POST /performanceSettings from system administrators only. JAX-RS binds the JSON body to
 * a PerformanceSettingsMessageModel before the inherited setPerformanceSettings is called, so a
 * body that fails to bind never reaches the parent.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.performance;

import com.atlassian.annotations.security.SystemAdminOnly;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.performance.PerformanceSettingsEndpoint;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.performance.PerformanceSettingsMessageModel;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/performanceSettings")
public class PerformanceSettingsEndpointAtlasV2 extends PerformanceSettingsEndpoint {

    @Override
    @POST
    @SystemAdminOnly
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response setPerformanceSettings(PerformanceSettingsMessageModel message) {

        return super.setPerformanceSettings(message);

    }
}
