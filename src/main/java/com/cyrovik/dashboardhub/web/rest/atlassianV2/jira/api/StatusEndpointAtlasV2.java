/*
 * Maps two Jira lookups under /jira/v1, GET /status and GET /statuscategory. Each is open to
 * anonymous callers and forwards the datasourceinfo header to the matching inherited method.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.jira.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.StatusEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/jira/v1")
public class StatusEndpointAtlasV2 extends StatusEndpoint {

    @Override
    @GET
    @UnrestrictedAccess
    @Path("/status")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getStatus(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getStatus(datasourceinfo);
    }

    @Override
    @GET
    @UnrestrictedAccess
    @Path("/statuscategory")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getStatusCategory(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getStatusCategory(datasourceinfo);
    }
}
