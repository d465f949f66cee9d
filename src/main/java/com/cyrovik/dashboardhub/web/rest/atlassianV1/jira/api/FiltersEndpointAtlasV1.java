/*
 * Exposes two GET routes over Jira filters: the collection at /jira/v1/filters, which anonymous
 * callers can reach, and a single filter at /jira/v1/filters/{filterId}. Both routes read the data
 * source from the datasourceinfo header and delegate to the base class.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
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

/**
 * Jira issue filters rest endpoint for Atlassian
 */
@Path("/jira/v1/filters")
public class FiltersEndpointAtlasV1 extends FiltersEndpoint {

    /**
     * The injected UriInfo gives the base method access to the query string and the request URI,
     * alongside the header value.
     */
    @Override
    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
                        @Context UriInfo ui) {
        return super.get(datasourceinfo,ui);
    }

    @Override
    @GET
    @Path("/{filterId}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getFilter(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
                              @NotNull @PathParam("filterId") Long filterId) {
        return super.getFilter(datasourceinfo, filterId);
    }
}
