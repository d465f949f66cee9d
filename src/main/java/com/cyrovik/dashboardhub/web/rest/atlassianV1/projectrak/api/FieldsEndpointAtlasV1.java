/*
 * Answers GET /projectrak/v1/fields with JSON for anonymous callers. It forwards the
 * datasourceinfo header to the base ProjecTrak fields endpoint.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.projectrak.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.projectrak.api.FieldsEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * ProjecTrak endpoint for fields
 */
@Path("/projectrak/v1/fields")
public class FieldsEndpointAtlasV1 extends FieldsEndpoint {

    /**
     * This method has no method-level path, so only the exact class path reaches it. Requests to
     * /projectrak/v1/fields/types go to their own resource class, whose longer literal path wins.
     */
    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.get(datasourceinfo);
    }

}
