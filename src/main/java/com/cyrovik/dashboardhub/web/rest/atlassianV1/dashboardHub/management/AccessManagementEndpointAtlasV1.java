/*
 * Binds POST /accessManagement to the base class's access configuration handler, with JSON in and
 * out. JAX-RS unmarshals the body into an AccessMngMessageModel before the call.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.management;

import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.AccessManagementEndpoint;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.AccessMngMessageModel;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Access management endpoint
 */
@Path("/accessManagement")
public class AccessManagementEndpointAtlasV1 extends AccessManagementEndpoint {

    @Override
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response setAccessConfiguration(AccessMngMessageModel message){
       return super.setAccessConfiguration(message);
    }

}
