/*
 * Maps datasource REST routes onto DatasourceEndpointSrv, with one delegate call per route and no
 * logic of its own. Get, update and delete take the id from the path, while create and update take
 * a JSON CreateDatasourceMessage. Both listing routes pass the wallboardbehave header to the
 * service.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.datasources;

import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources.CreateDatasourceMessage;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources.DatasourceEndpointSrv;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * With a root path, each method's own path sets its full URL, so /datasource/{id}, /datasources
 * and /v2/datasources all belong to this one resource.
 */
@Path("/")
public class DatasourceEndpointWrapperAtlasV1 {

    private static final Logger log = LoggerFactory.getLogger(DatasourceEndpointWrapperAtlasV1.class);

    @Inject
    private DatasourceEndpointSrv datasourceEndpointSrv;

    @GET
    @Path("/datasource/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDatasourceWithExtraInfo(@NotNull @PathParam("id") String id ) {
        return datasourceEndpointSrv.getDatasourceWithExtraInfo(id);
    }

    @POST
    @Path("/datasource")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response create(CreateDatasourceMessage message) {
        // The body is bound directly to CreateDatasourceMessage by the JAX-RS provider, unlike the
        // user-preferences PUT, which parses a raw string itself.
        return datasourceEndpointSrv.create(message);
    }

    @PUT
    @Path("/datasource/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response update(@NotNull @PathParam("id") String id,
                           CreateDatasourceMessage message) {
        // The id comes from the path and the fields from the body, and both are handed to the
        // service together.
        return datasourceEndpointSrv.update(id, message);
    }


    @DELETE
    @Path("/datasource/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response delete(@NotNull @PathParam("id") String id) {
        return datasourceEndpointSrv.delete(id);
    }

    @GET
    @Path("/datasources")
    @Produces(MediaType.APPLICATION_JSON)
    @Deprecated
    public Response getDatasources ( @DefaultValue ("false") @QueryParam("private") Boolean isPrivate, @HeaderParam("wallboardbehave") String wallBoardBehave) {
        // The deprecated /datasources route calls the same service method as /v2/datasources.
        return datasourceEndpointSrv.getDatasources(wallBoardBehave);
    }

    @GET
    @Path("/v2/datasources")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDatasources (@HeaderParam("wallboardbehave") String wallBoardBehave) {
        // The header value goes to the service unchanged, so it is null when the client does not
        // send wallboardbehave.
        return datasourceEndpointSrv.getDatasources(wallBoardBehave);
    }
}
