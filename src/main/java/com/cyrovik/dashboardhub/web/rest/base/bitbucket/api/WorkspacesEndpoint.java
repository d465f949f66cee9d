/*
 * Lists Bitbucket workspaces for cloud credentials sent directly in the request, without a stored
 * datasource. searchWorkspaces turns the URL query parameter and the username and password headers
 * into a temporary cloud datasource through generateTemporalDatasource and
 * DatasourcesUtil.generateTemporal. It then gets a connector from ConnectorsFactory and relays the
 * workspace list. Error statuses and exceptions become an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.bitbucket.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.BitbucketConnector;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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

@Path("/bitbucket/v1/workspaces")
public class WorkspacesEndpoint {

  private final static Logger log = LoggerFactory.getLogger(WorkspacesEndpoint.class);

  @Inject
  private ConnectorsFactory connectorsFactory;
  @Inject
  private DatasourcesUtil dsUtil;

  /**
   * Builds the same shape as the Insight temporary datasource, but with the Bitbucket product and
   * no type set. The credentials sit under the "options" key with host type "cloud", and the model
   * returned is the one produced by generateTemporal.
   */
  DatasourceModel generateTemporalDatasource(String url, String username, String password) {
    DatasourceModel ds = new DatasourceModel();
    ds.setName("bitbucket temporal");
    ds.setUrl(url);
    ds.setProduct(Product.BITBUCKET.value());
    DsOptionsModel dsOptions = new DsOptionsModel();
    dsOptions.addOtherConfig("hostType", "cloud");
    Map<String, String> options = new HashMap<>();
    options.put("username", username);
    options.put("password", password);
    dsOptions.addOtherConfig("options", options);
    ds.setOptions(dsOptions);
    return dsUtil.generateTemporal(ds, dsOptions);
  }
        
  @GET
  @Produces("application/json")
  public Response searchWorkspaces(
    @NotNull @QueryParam("url") String url,
    @NotNull @HeaderParam("username") String username,
    @NotNull @HeaderParam("password") String password
  ) {
    try {
      DatasourceModel ds = generateTemporalDatasource(url, username, password);
      BitbucketConnector connector = (BitbucketConnector) connectorsFactory.getConnector(ds);
      
      ResponseEntity<List> sourceResponse = connector.getWorkspaces(Collections.emptyMap(), true);

      int status = sourceResponse.getStatusCodeValue();
      // Every upstream error status, 403 included, is reported as an empty 400, whereas the
      // Insight workspaces endpoint keeps 403.
      if(status < 400) {
        return Response.status(status).entity(sourceResponse.getBody()).build();
      } else {
        return Response.status(400).build();
      }
    } catch(Exception e) {
      // Only the URL goes into the log line; the username and password are not logged.
      log.error("Problems searching Bitbucket workspaces at -> " + url, e);
      return Response.status(400).build();
    }
  }
}
