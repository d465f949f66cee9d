/*
 * Serves GET /projectrak/v1/fields as JSON; the override only carries the JAX-RS and
 * @UnrestrictedAccess annotations and passes the datasourceinfo header unchanged to
 * FieldsEndpoint.get, returning its response as is.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.projectrak.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.projectrak.api.FieldsEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Project Tracker Fields Endpoint
 */
@Path("/projectrak/v1/fields")
public class FieldsEndpointAtlasV2 extends FieldsEndpoint {

    @Override
    @GET
    @UnrestrictedAccess
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.get(datasourceinfo);
    }

}
