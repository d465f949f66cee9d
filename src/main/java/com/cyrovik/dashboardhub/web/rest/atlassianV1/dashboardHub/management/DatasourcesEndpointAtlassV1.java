/*
 * Maps POST /globalSettings/datasources to the base class's global configuration handler. The
 * request body is passed through as a raw JSON string and is not parsed here.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.management;

import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.DatasourcesEndpoint;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/globalSettings/datasources")
public class DatasourcesEndpointAtlassV1 extends DatasourcesEndpoint {

    /**
     * This method is not an override: its name differs from the base method it calls. JAX-RS
     * routes requests by annotation, not by method name.
     */
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response setAccessConfiguration (String message){
        return super.setGlobalConfiguration(message);
    }
}
