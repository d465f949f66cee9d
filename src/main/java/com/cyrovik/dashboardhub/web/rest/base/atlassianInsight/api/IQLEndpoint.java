/*
 * Runs an IQL search against an Atlassian Insight datasource described by an encrypted request
 * header. The single GET handler checks that both inputs are present, gets a connector from
 * ConnectorsProvider, sends the query as the only "iql" parameter and relays the upstream body.
 * Upstream error statuses and any exception come back as 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.atlassianInsight.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.AtlassianInsightConnector;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@Path("/atlassian-insight/v1/iql")
public class IQLEndpoint {

  private final static Logger log = LoggerFactory.getLogger(IQLEndpoint.class);

  @Inject
  private ConnectorsProvider connProvider;

  @GET
  @Produces("application/json")
  public Response iqlSearch(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
    @NotNull @QueryParam("iql") String iql
  ) {
    // When either the header or the query parameter is null, an empty 400 is returned and no
    // connector is looked up.
    if(!checkParams(datasourceinfo, iql)) {
      return Response.status(400).build();
    }

    try {
      
      // The cast assumes the decrypted datasource belongs to Insight. A failed lookup or cast
      // throws, and the catch below turns it into an empty 400.
      AtlassianInsightConnector connector = (AtlassianInsightConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
      Map<String, String> params = new HashMap<>();
      params.put("iql", iql);

      ResponseEntity<Map> response = connector.searchByIQL(params);
      int status = response.getStatusCode().value();
      // Statuses below 400, such as 200 or 204, pass through unchanged. Any 4xx or 5xx, for
      // example 500, is reported as 400 but still carries the upstream body.
      if(status < 400) {
        return Response.status(status).entity(response.getBody()).build();
      } else {
        return Response.status(400).entity(response.getBody()).build();
      }
    } catch(Exception e) {
      log.error("Problems executing an IQL", e);
      return Response.status(400).build();
    }

  }
  private boolean checkParams(String datasourceinfo, String iql) {
    return (datasourceinfo != null && iql != null) ;
  } 


}
