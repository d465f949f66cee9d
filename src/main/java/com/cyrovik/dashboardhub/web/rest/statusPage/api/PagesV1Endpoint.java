/*
 * Returns the pages of a status page datasource over an anonymous GET. It resolves a connector
 * from the encrypted datasourceinfo header, calls its getPages and relays the body. Upstream
 * statuses below 400 pass through unchanged, and any upstream error status is reported as 400 with
 * the upstream body. Any exception yields an empty 400, such as a header that cannot be resolved
 * or a connector of another type.
 */
package com.cyrovik.dashboardhub.web.rest.statusPage.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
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
  @Inject private ConnectorsProvider connProvider;

  @GET
  @AnonymousAllowed
  @Produces("application/json")
  public Response getPages(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
    try {
      // The cast assumes a status page datasource; any other connector type throws
      // ClassCastException and lands in the catch.
      StatusPageConnector statusPageConnector =
          (StatusPageConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

      ResponseEntity<String> response = statusPageConnector.getPages();

      int status = response.getStatusCode().value();

      // For example, upstream 404 or 503 both become 400, while 200 or 304 are returned as is.
      if (status < 400) {
        return ResponseBuilder.create(status, response.getBody()).build();
      } else {
        return ResponseBuilder.create(400, response.getBody()).build();
      }
    } catch (Exception e) {
      log.error("Problems getting pages", e);
      return Response.status(400).build();
    }
  }
}
