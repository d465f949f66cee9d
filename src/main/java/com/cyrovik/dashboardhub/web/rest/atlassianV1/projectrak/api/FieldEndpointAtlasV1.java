/*
 * Serves one ProjecTrak field for a project at GET /projectrak/v1/field/{projectKey}/{fieldId} and
 * accepts anonymous callers. The lookup is delegated to the base field endpoint, with the data
 * source taken from the datasourceinfo header.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.projectrak.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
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
 * ProjecTrak endpoint for a project field
 */
@Path("/projectrak/v1/field")
public class FieldEndpointAtlasV1 extends FieldEndpoint {

    /**
     * For /projectrak/v1/field/ABC/12, projectKey is "ABC" and fieldId is 12. If fieldId is not an
     * integer, JAX-RS answers 404 before this method runs.
     */
    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/{projectKey}/{fieldId}")
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
                        @NotNull @PathParam("projectKey") String projectKey,
                        @NotNull @PathParam("fieldId") Integer fieldId) {
        return super.get(datasourceinfo, projectKey, fieldId);
    }
}
