/*
 * Handles GET /jira/v1/priority for anonymous callers. It forwards the datasourceinfo header to
 * the base priority endpoint and returns that endpoint's JSON response as is.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.PriorityEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Jira issue priority endpoint  rest endpoint for Atlassian
 */
@Path("/jira/v1/priority")
public class PriorityEndpointAtlasV1 extends PriorityEndpoint {

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    public Response getStatus(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo){
        return super.getStatus(datasourceinfo);
    }

}
