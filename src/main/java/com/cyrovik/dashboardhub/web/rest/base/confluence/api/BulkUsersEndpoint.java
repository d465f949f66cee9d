/*
 * Serves Confluence user lookups for the datasource named in the encrypted datasourceinfo header:
 * a POST bulk fetch by user keys and names, and a GET search by term. Both methods take the same
 * steps, resolving a ConfluenceConnector through the injected ConnectorsProvider and wrapping it
 * in a new ConfluenceUsersControllerImpl for each request. They differ on failure: the bulk fetch
 * returns a 500 with a fixed message, while the search logs the exception and returns 400 with no
 * body.
 */
package com.cyrovik.dashboardhub.web.rest.base.confluence.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.controllers.ConfluenceUsersController;
import com.cyrovik.dashboardhub.controllers.impl.ConfluenceUsersControllerImpl;
import com.cyrovik.dashboardhub.web.rest.base.MessagesUtil;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.List;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/confluence/v1/users")
public class BulkUsersEndpoint {
    private static final Logger log = LoggerFactory.getLogger(BulkUsersEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response search(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull ConfluenceBulkUsersRequest request) {
        try {
            // Throws ClassCastException if the resolved connector is not a ConfluenceConnector,
            // and the catch turns that into the 500 response.
            ConfluenceConnector confluence = (ConfluenceConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ConfluenceUsersController confluenceUsersController = new ConfluenceUsersControllerImpl(confluence);

            return ResponseBuilder
                    .ok(confluenceUsersController.getBulkUsers(request.getUserKeys(), request.getUserNames(), request.getMaxResults()))
                    .build();
        } catch (Exception e) {
            return MessagesUtil.generateErrorResponse(500, "Error searching users");
        }
    }

    @GET
    @Path("/search")
    @Produces(MediaType.APPLICATION_JSON)
    public Response searchByTerm(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @QueryParam("searchTerm") String searchTerm, @QueryParam("limit") Integer limit) {
        try {
            ConfluenceConnector confluence = (ConfluenceConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ConfluenceUsersController confluenceUsersController = new ConfluenceUsersControllerImpl(confluence);

            // A missing limit query parameter defaults to 10. An explicit value, including 0, is
            // passed through unchanged.
            List users = confluenceUsersController.searchUsers(searchTerm, limit != null ? limit : 10);
            return ResponseBuilder
                    .ok(users)
                    .build();
        } catch (Exception e) {
            log.error("Problems searching users", e);
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }
}
