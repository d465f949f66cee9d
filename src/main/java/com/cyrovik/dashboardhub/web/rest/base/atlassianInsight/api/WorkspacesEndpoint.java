/*
 * Lists Atlassian Insight workspaces for credentials that are not stored as a datasource. The POST
 * body carries an encrypted string, which is decrypted and parsed as JSON into url, username and
 * password. generateTemporalDatasource turns these into a temporary cloud datasource,
 * ConnectorsFactory builds a connector for it, and the workspace listing is relayed.
 */
package com.cyrovik.dashboardhub.web.rest.base.atlassianInsight.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.AtlassianInsightConnector;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@Path("/atlassian-insight/v1/workspaces")
public class WorkspacesEndpoint {

  private final static Logger log = LoggerFactory.getLogger(WorkspacesEndpoint.class);

  @Inject
  private DatasourcesUtil dsUtil;

  @Inject
  private Crypto cryptoTool;

  @Inject
  private ConnectorsFactory connectorsFactory;

  @Inject
  private DHObjectMapper mapper;

  /**
   * Builds an unsaved Insight datasource with host type "cloud", with the username and password
   * nested under the "options" config key. The model returned is the one produced by
   * DatasourcesUtil.generateTemporal.
   */
  DatasourceModel generateTemporalDatasource(String url, String username, String password) {
    DatasourceModel ds = new DatasourceModel();
    ds.setName("atlassian insight temporal");
    ds.setUrl(url);
    ds.setProduct(Product.INSIGHT.value());
    DsOptionsModel dsOptions = new DsOptionsModel();
    dsOptions.addOtherConfig("hostType", "cloud");
    Map<String, String> options = new HashMap<>();
    options.put("username", username);
    options.put("password", password);
    dsOptions.addOtherConfig("options", options);
    ds.setOptions(dsOptions);
    return dsUtil.generateTemporal(ds, dsOptions);
  }

  @POST
  @Produces("application/json")
  public Response searchWorkspaces(
    SearchWorkspacesRequest request
  ) {
    try {
      String rawData = cryptoTool.decryptFrontend(request.getEncrypted());
      // The decrypted text must be a JSON object, or parsing throws and the request ends in the
      // catch below. Keys that are missing read as null and are passed on unchanged.
      Map<String, String> data = mapper.readValue(rawData, Map.class);
      
      String url = data.get("url");
      String user = data.get("username");
      String pass = data.get("password");

      DatasourceModel ds = generateTemporalDatasource(url, user, pass);
      AtlassianInsightConnector connector = (AtlassianInsightConnector) connectorsFactory.getConnector(ds);
      
      ResponseEntity<String> response = connector.getWorkspaces();

      int status = response.getStatusCodeValue();
      // Success statuses are relayed with their body. Upstream 403 comes back as an empty 403, and
      // every other error status becomes an empty 400.
      if(status < 400) {
        return Response.status(status).entity(response.getBody()).build();
      } else if(status == 403) {
        return Response.status(403).build();
      }
        return Response.status(400).build();
    
    } catch(Exception e) {
      log.error("Problems searching Assets workspaces", e);
      // Here the exception message is sent as the 400 body, whereas the IQL endpoint sends no
      // body.
      return Response.status(400).entity(e.getMessage()).build();
    }
  }
}
