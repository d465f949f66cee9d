/*
 * Serves GET /projectrak/v1/fields/types as JSON to anonymous callers. It passes the
 * datasourceinfo header to the base field types endpoint and returns that endpoint's response
 * unchanged.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.projectrak.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.projectrak.api.FieldsTypesEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * ProjecTrak endpoint for field types
 */
@Path("/projectrak/v1/fields/types")
public class FieldsTypesEndpointAtlasV1 extends FieldsTypesEndpoint {

    /**
     * JAX-RS prefers the longer literal path, so requests to /fields/types land here rather than
     * on the fields resource.
     */
    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.get(datasourceinfo);
    }

}
