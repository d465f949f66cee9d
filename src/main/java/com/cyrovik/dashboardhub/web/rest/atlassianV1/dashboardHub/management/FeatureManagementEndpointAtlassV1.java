/*
 * Maps POST /globalSettings/featureManagement to the inherited feature management handler. The raw
 * JSON body is forwarded as a string without being parsed here.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.management;

import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.FeatureManagementEndpoint;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/globalSettings/featureManagement")
public class FeatureManagementEndpointAtlassV1 extends FeatureManagementEndpoint {


    @Override
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response setFeatureManagementConfiguration(String message){
        return super.setFeatureManagementConfiguration(message);
    }
}
