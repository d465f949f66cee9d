/*
 * Serves a JSON GET that lists Opsgenie teams for the data source in the datasourceinfo header. It
 * resolves an Opsgenie connector through the injected ConnectorsProvider and calls listTeams with
 * loadAll set. The body is returned with the upstream status when that status is below 400;
 * otherwise the same body is returned under 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.opsgenie.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.OpsgenieConnector;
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
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@Path("/opsgenie/v1/teams")
public class TeamsEndpoint {
    private static final Logger log = LoggerFactory.getLogger(TeamsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @Produces("application/json")
    public Response getTeams(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            // A connector that is not an OpsgenieConnector makes this cast throw, which lands in
            // the catch at the end.
            OpsgenieConnector connector = (OpsgenieConnector) this.connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            Map<String, String> params = new HashMap<>();
            params.put("loadAll", "true");
            ResponseEntity<List> respEnt = connector.listTeams(params);
            int status = respEnt.getStatusCode().value();
            // For example, an upstream 200 or 204 is kept, while 401 or 500 falls through to the
            // fixed 400 below.
            if (status < 400) {
                return ResponseBuilder.create(status, respEnt.getBody()).build();
            }
            // The upstream body is still sent with the 400, so the caller can see the source's
            // error payload.
            return ResponseBuilder.create(400, respEnt.getBody()).build();
        } catch (Exception e) {
            // Lookup, cast and connector failures all become a ResponseBuilder error response
            // carrying this message.
            return ResponseBuilder.handleApiResponse(e, "Problems getting opsgenie teams");
        }
    }
}
