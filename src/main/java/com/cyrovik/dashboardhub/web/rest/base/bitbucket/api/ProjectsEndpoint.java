/*
 * Lists projects on a Bitbucket data center server given only its URL and an API token, without a
 * stored datasource. searchProjects builds a temporary datasource whose token field holds the
 * backend-encrypted JSON of its options. It then gets a connector for that datasource from
 * ConnectorsFactory and relays the project list. Error statuses and exceptions become an empty
 * 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.bitbucket.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.BitbucketConnector;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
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

@Path("/bitbucket/v1/projects")
public class ProjectsEndpoint {

  private final static Logger log = LoggerFactory.getLogger(ProjectsEndpoint.class);

  @Inject
  private ConnectorsFactory connectorsFactory;

  @Inject
  private Crypto crypto;

  @Inject
  private DHObjectMapper mapper;

  /**
   * This method builds the token itself instead of calling DatasourcesUtil.generateTemporal. The
   * options (hostType plus a nested "options" map holding the API token) are serialized with the
   * shared mapper, encrypted with encryptBackend and stored as the datasource token. A
   * serialization or encryption failure throws to the caller.
   */
  DatasourceModel generateTemporalDatasource(String url, String apiToken) throws Exception {
    DatasourceModel ds = new DatasourceModel();
    ds.setName("bitbucket temporal");
    ds.setUrl(url);
    ds.setProduct(Product.BITBUCKET.value());
    ds.setType(ProductHosting.DATACENTER.value());
    DsOptionsModel dsOptions = new DsOptionsModel();
    dsOptions.addOtherConfig("hostType", ProductHosting.DATACENTER.value());
    Map<String, String> options = new HashMap<>();
    options.put("token", apiToken);
    dsOptions.addOtherConfig("options", options);
    ds.setOptions(dsOptions);
    String token = mapper.writeValueAsString(dsOptions);
    ds.setToken(crypto.encryptBackend(token));
    return ds;
  }
        
  @GET
  @Produces("application/json")
  public Response searchProjects(
    @NotNull @QueryParam("url") String url,
    @NotNull @HeaderParam("token") String token
  ) {
    try {
      DatasourceModel ds = generateTemporalDatasource(url, token);
      BitbucketConnector connector = (BitbucketConnector) connectorsFactory.getConnector(ds);
      
      ResponseEntity<List> sourceResponse = connector.getProjects(Collections.emptyMap(), true);

      int status = sourceResponse.getStatusCodeValue();
      // Statuses below 400 relay the project list. Any error status becomes an empty 400 and the
      // upstream body is dropped.
      if(status < 400) {
        return Response.status(status).entity(sourceResponse.getBody()).build();
      } else {
        return Response.status(400).build();
      }
    } catch(Exception e) {
      // The URL is added to the log message; the token is not.
      log.error("Problems searching Bitbucket projects at -> " + url, e);
      return Response.status(400).build();
    }
  }
}
