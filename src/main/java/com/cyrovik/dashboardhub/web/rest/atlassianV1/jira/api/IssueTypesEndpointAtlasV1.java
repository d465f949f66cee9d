/*
 * Serves GET /jira/v1/issuetypes as JSON to anonymous callers. It passes the datasourceinfo header
 * to the base issue types endpoint, which builds the response.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.IssueTypesEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Jira ticket issue types endpoint  rest endpoint for Atlassian
 */
@Path("/jira/v1/issuetypes")
public class IssueTypesEndpointAtlasV1 extends IssueTypesEndpoint {

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo){
        return super.get(datasourceinfo);
    }

}
