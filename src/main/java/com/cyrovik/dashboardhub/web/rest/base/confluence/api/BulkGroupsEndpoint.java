/*
 * Exposes a POST endpoint that looks up Confluence groups in bulk for the datasource named by the
 * encrypted datasourceinfo header. Each request builds its own connector and
 * ConfluenceUsersControllerImpl, so no state is kept between calls apart from the injected
 * ConnectorsProvider.
 */
package com.cyrovik.dashboardhub.web.rest.base.confluence.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.controllers.ConfluenceUsersController;
import com.cyrovik.dashboardhub.controllers.impl.ConfluenceUsersControllerImpl;
import com.cyrovik.dashboardhub.web.rest.base.MessagesUtil;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/confluence/v1/groups")
public class BulkGroupsEndpoint {
    private static final Logger log = LoggerFactory.getLogger(BulkGroupsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response search(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull ConfluenceBulkGroupsRequest request) {
        try {
            // The cast expects the header to resolve to a Confluence connector. Any other
            // connector type throws ClassCastException, and the catch below turns that into the
            // 500 response.
            ConfluenceConnector confluence = (ConfluenceConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ConfluenceUsersController confluenceUsersController = new ConfluenceUsersControllerImpl(confluence);

            return ResponseBuilder
                    .ok(confluenceUsersController.getBulkGroups(request.getGroupNames(), request.getMaxResults()))
                    .build();
        } catch (Exception e) {
            // Every failure, from the connector lookup to the group query, ends here with the same
            // fixed 500 message.
            return MessagesUtil.generateErrorResponse(500, "Error searching user groups");
        }
    }
}
