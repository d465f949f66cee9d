/*
 * Answers GET /jira/v1/globalConfiguration with JSON for anonymous callers. It takes the target
 * data source from the datasourceinfo header and leaves all the work to the base global
 * configuration endpoint.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.GlobalConfigurationEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Jira ticket global configuration endpoint  rest endpoint for Atlassian
 */
@Path("/jira/v1/globalConfiguration")
public class GlobalConfigurationEndpointAtlasV1 extends GlobalConfigurationEndpoint {

    /**
     * The header value goes to the base method unchanged, and it is null when the header is
     * absent.
     */
    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.get(datasourceinfo);
    }

}
