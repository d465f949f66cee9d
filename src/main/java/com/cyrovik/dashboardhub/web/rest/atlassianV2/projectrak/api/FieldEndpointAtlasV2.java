/*
 * Serves GET /projectrak/v1/field/{projectKey}/{fieldId} as JSON by overriding FieldEndpoint.get
 * only to attach the JAX-RS and @UnrestrictedAccess annotations. It then hands the datasourceinfo
 * header, project key and field id unchanged to the parent.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.projectrak.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.projectrak.api.FieldEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Project Tracker Field Endpoint (for a specific field)
 */
@Path("/projectrak/v1/field")
public class FieldEndpointAtlasV2 extends FieldEndpoint {

    @Override
    @GET
    @Path("/{projectKey}/{fieldId}")
    @UnrestrictedAccess
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull @PathParam("projectKey") String projectKey, @NotNull @PathParam("fieldId") Integer fieldId) {
        // A fieldId path segment that is not an integer fails JAX-RS conversion, so this line
        // never receives it.
        return super.get(datasourceinfo, projectKey, fieldId);
    }

}
