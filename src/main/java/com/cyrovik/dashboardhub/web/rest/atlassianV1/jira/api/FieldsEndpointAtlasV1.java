/*
 * Serves GET /jira/v1/fields to anonymous callers. It reads the data source from the
 * datasourceinfo header and leaves the lookup and response building to the base fields endpoint.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.FieldsEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Jira fields rest endpoint for Atlassian
 */
@Path("/jira/v1/fields")
public class FieldsEndpointAtlasV1 extends FieldsEndpoint {

    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.get(datasourceinfo);
    }

}
