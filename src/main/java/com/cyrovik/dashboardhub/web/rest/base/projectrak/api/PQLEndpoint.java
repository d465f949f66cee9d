/*
 * Exposes two JSON POST operations under /projectrak/v1/pql that take a PQLRequest body and the
 * datasourceinfo header. Both resolve a ProjectrakConnector the same way and record its URL for
 * logs. validate passes only the query text to validPQL and returns its map. search passes the
 * query, the requested field ids and true to execPQL and returns the rows. Both map a
 * BadRequestToSourceException through GenericJiraEndpoint and any other exception to an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.projectrak.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ProjectrakConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.GenericJiraEndpoint;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.List;
import java.util.Map;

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

@Path("/projectrak/v1/pql")
public class PQLEndpoint {
    private static final Logger log = LoggerFactory.getLogger(PQLEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @POST
    @Path("/validate")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response validate(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, PQLRequest pqlRequest) {
        // The placeholder appears in the log if connector lookup or the cast fails first.
        String urlTarget = "not defined";
        try {
            ProjectrakConnector projectrak = (ProjectrakConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            urlTarget = projectrak.getURL();
            // Only the query string is used here; any fields in the request are ignored by
            // validate.
            Map response = projectrak.validPQL(pqlRequest.getPQL());
            return ResponseBuilder.ok(response).build();
        } catch (BadRequestToSourceException bre) {
            log.error("Problems validating a PQL for projectrak for " + urlTarget, bre);
            return GenericJiraEndpoint.generateResponse(bre);
        } catch (Exception e) {
            log.error("Problems validating a PQL for projectrak for " + urlTarget, e);
            // A missing body, which leaves pqlRequest null, throws here and so also ends as a
            // bodiless 400.
            return Response.status(400).build();
        }
    }

    @POST
    @Path("/search")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response search(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, PQLRequest pqlRequest) {
        String urlTarget = "not defined";
        try {
            ProjectrakConnector projectrak = (ProjectrakConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            urlTarget = projectrak.getURL();
            // Field ids come straight from the request and may be null if the client sent none;
            // execPQL receives them unchanged.
            List<Map> response =  projectrak.execPQL(pqlRequest.getPQL(), pqlRequest.getFields(), true);
            return ResponseBuilder.ok(response).build();
        } catch (BadRequestToSourceException bre) {
            log.error("Problems validating a PQL for projectrak for " + urlTarget, bre);
            return GenericJiraEndpoint.generateResponse(bre);
        } catch (Exception e) {
            log.error("Problems validating a PQL for projectrak for " + urlTarget, e);
            return Response.status(400).build();
        }
    }
}
