/*
 * Binds POST /performanceSettings to the base performance settings handler. JAX-RS deserialises
 * the JSON body into a PerformanceSettingsMessageModel, and the Response from the base class is
 * returned unchanged.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.performance;

import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.performance.PerformanceSettingsEndpoint;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.performance.PerformanceSettingsMessageModel;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Performance settings rest endpoint
 *
 */
@Path("/performanceSettings")
public class PerformanceSettingsEndpointAtlasV1 extends PerformanceSettingsEndpoint {

    @Override
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response setPerformanceSettings(PerformanceSettingsMessageModel message){
        return super.setPerformanceSettings(message);
    }

}
