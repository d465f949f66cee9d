/*
 * Groups two GET routes under /jira/v1: /jira/v1/status for statuses and /jira/v1/statuscategory
 * for status categories. Both routes accept anonymous callers, read the datasourceinfo header and
 * return whatever the base status endpoint builds.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.StatusEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Jira ticket statuses and status categories endpoint rest endpoint for Atlassian
 */
@Path("/jira/v1")
public class StatusEndpointAtlasV1 extends StatusEndpoint {

    /**
     * The method-level path is appended to the class path, so this method answers GET
     * /jira/v1/status.
     */
    @Override
    @GET
    @AnonymousAllowed
    @Path("/status")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getStatus(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getStatus(datasourceinfo);
    }


    /**
     * Answers GET /jira/v1/statuscategory and handles the header the same way as the status route.
     */
    @Override
    @GET
    @AnonymousAllowed
    @Path("/statuscategory")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getStatusCategory(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getStatusCategory(datasourceinfo);
    }

}
