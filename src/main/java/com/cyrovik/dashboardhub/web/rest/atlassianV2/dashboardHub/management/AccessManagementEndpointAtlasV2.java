/*
 * Restricts POST /accessManagement to system administrators and hands the JSON-bound access model
 * to the inherited setAccessConfiguration. The method has no @Path, so it answers on the class
 * path. The admin-only rule holds because an override with its own JAX-RS annotations ignores the
 * parent's.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.management;

import com.atlassian.annotations.security.SystemAdminOnly;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.AccessManagementEndpoint;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management.AccessMngMessageModel;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/accessManagement")
public class AccessManagementEndpointAtlasV2 extends AccessManagementEndpoint {

    @Override
    @POST
    @SystemAdminOnly
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response setAccessConfiguration(AccessMngMessageModel message) {

        return super.setAccessConfiguration(message);

    }
}
