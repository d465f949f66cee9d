/*
 * Lists Opsgenie teams for the data source given in the datasourceinfo header by calling listTeams
 * with loadAll set. A status under 400 is forwarded with the body. Any higher status is rewritten
 * to 400, and the body is still sent. A source-side BadRequestToSourceException returns an empty
 * response with that exception's status code, and any other failure returns an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.opsgenie.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.OpsgenieConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@Path("/opsgenie/v1/teams")
public class TeamsEndpoint {

    private final static Logger log = LoggerFactory.getLogger(TeamsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;


    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTeams(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            OpsgenieConnector connector = (OpsgenieConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            Map<String,String> params = new HashMap<>();
            // Only loadAll=true reaches the connector; the request carries nothing else that could
            // narrow the list.
            params.put("loadAll","true");
            ResponseEntity<List> response = connector.listTeams(params);
            int status = response.getStatusCode().value();
            if (status < 400) {
                return ResponseBuilder.create(status,response.getBody()).build();
            } else {
                // For example, an upstream 401 or 500 becomes 400 here, yet the caller still
                // receives the Opsgenie body, which may describe the real cause.
                return ResponseBuilder.create(400,response.getBody()).build();
            }
        } catch (BadRequestToSourceException se) {
            log.error("Problems getting opsgenie teams",se);
            // Source errors keep the status code carried by the exception rather than the fixed
            // 400 of the generic clause below.
            return Response.status(se.getStatusCode()).build();
        } catch (Exception e) {
            log.error("Problems getting opsgenie teams", e);
            return Response.status(400).build();
        }
    }
}
