/*
 * Serves a JSON GET that lists Opsgenie schedules for the data source named in the datasourceinfo
 * header. The header value is turned into a connector by the injected ConnectorsProvider, and
 * getSchedules is called with loadAll set. The upstream body is passed back with the upstream
 * status, except that error statuses are folded into one code.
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

@Path("/opsgenie/v1/schedules")
public class SchedulesEndpoint {
    private static final Logger log = LoggerFactory.getLogger(SchedulesEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @Produces("application/json")
    public Response getSchedules(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            // If the provider returns a connector of another kind, the cast throws
            // ClassCastException, and the catch below handles it like any other failure.
            OpsgenieConnector connector = (OpsgenieConnector) this.connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            Map<String, String> params = new HashMap<>();
            params.put("loadAll", "true");
            ResponseEntity<List> respEnt = connector.getSchedules(params);
            int status = respEnt.getStatusCode().value();
            // Any error code collapses to 400, so an upstream 404 or 503 reaches the caller as
            // 400; codes below 400 such as 200 pass through unchanged.
            if (status >= 400) status = 400;
            return ResponseBuilder.create(status, respEnt.getBody()).build();
        } catch (Exception e) {
            // Every exception, including a failed lookup or cast, is turned into a response by
            // ResponseBuilder with this message.
            return ResponseBuilder.handleApiResponse(e, "Problems getting schedules");
        }
    }
}
