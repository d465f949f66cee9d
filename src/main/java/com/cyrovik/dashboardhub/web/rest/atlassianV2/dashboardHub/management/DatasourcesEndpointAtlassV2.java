/*
 * Accepts POST /globalSettings/datasources from system administrators only and passes the raw JSON
 * body string to the inherited setGlobalConfiguration.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.management;

import com.atlassian.annotations.security.SystemAdminOnly;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.DatasourcesEndpoint;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/globalSettings/datasources")
public class DatasourcesEndpointAtlassV2 extends DatasourcesEndpoint {


    @POST
    @SystemAdminOnly
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response setAccessConfiguration(String message) {

        return super.setGlobalConfiguration(message);

    }
}
