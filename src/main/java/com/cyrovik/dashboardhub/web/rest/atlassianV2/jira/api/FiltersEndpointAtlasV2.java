/*
 * Serves the Jira filter routes under /jira/v1/filters by delegating to the inherited
 * FiltersEndpoint, passing the datasourceinfo header on each call.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.jira.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.FiltersEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/jira/v1/filters")
public class FiltersEndpointAtlasV2 extends FiltersEndpoint {


    @Override
    @GET
    @UnrestrictedAccess
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @Context UriInfo ui) {
        return super.get(datasourceinfo, ui);
    }

    @Override
    @GET
    @Path("/{filterId}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getFilter(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull @PathParam("filterId") Long filterId) {
        return super.getFilter(datasourceinfo, filterId);
    }
}
