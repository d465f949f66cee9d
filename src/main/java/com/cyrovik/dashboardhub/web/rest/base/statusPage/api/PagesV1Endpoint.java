/*
 * Returns the status page connector's pages for the datasource described by the encrypted
 * "datasourceinfo" header. Statuses below 400 pass through with the upstream body. Any status from
 * 400 up is answered as 400 but still carries that body, so 204 stays 204 while 404 or 500 become
 * 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.statusPage.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.StatusPageConnector;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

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

@Path("/statuspage/v1/pages")
public class PagesV1Endpoint {
    private static final Logger log = LoggerFactory.getLogger(PagesV1Endpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @Produces({"application/json"})
    public Response getPages(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            // A datasource whose connector is not a StatusPageConnector fails this cast. Like a
            // decrypt or lookup failure, that is caught and answered with an empty 400.
            StatusPageConnector statusPageConnector = (StatusPageConnector) this.connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ResponseEntity<String> response = statusPageConnector.getPages();
            int status = response.getStatusCode().value();
            return status < 400 ? ResponseBuilder.create(status, response.getBody()).build() : ResponseBuilder.create(400, response.getBody()).build();
        } catch (Exception e) {
            log.error("Problems getting pages", e);
            return Response.status(400).build();
        }
    }
}
