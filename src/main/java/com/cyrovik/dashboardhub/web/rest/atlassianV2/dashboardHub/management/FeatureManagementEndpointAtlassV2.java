/*
 * Accepts POST /globalSettings/featureManagement from system administrators only and forwards the
 * unparsed JSON body to the inherited setFeatureManagementConfiguration.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.management;

import com.atlassian.annotations.security.SystemAdminOnly;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.FeatureManagementEndpoint;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/globalSettings/featureManagement")
public class FeatureManagementEndpointAtlassV2 extends FeatureManagementEndpoint {

    /**
     * The admin-only annotation takes effect because this override declares its own JAX-RS
     * annotations, which displace the parent's.
     */
    @Override
    @POST
    @SystemAdminOnly
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response setFeatureManagementConfiguration(String message) {

        return super.setFeatureManagementConfiguration(message);

    }
}
