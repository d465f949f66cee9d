/*
 * Lists or searches Bitbucket repositories for a datasource given as an encrypted header. Both
 * handlers get a connector from ConnectorsProvider, build a parameter map with a "limit" entry and
 * call searchRepositories with false as the second argument. Statuses below 400 pass through with
 * the body. Error statuses become 400 but keep the upstream body, and exceptions give an empty
 * 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.bitbucket.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.BitbucketConnector;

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

@Path("/bitbucket/v1/repositories")
public class RepositoriesEndpoint {

  private final static Logger log = LoggerFactory.getLogger(RepositoriesEndpoint.class);

  @Inject
  private ConnectorsProvider connProvider;

  @GET
  @Produces("application/json")
  public Response getRepositories(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    
    try {
      BitbucketConnector connector = (BitbucketConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
      Map<String, String> params = new HashMap<>();
      // The plain listing sets limit to "100", while the search handler uses "10".
      params.put("limit", "100");

      ResponseEntity<List> sourceResponse = connector.searchRepositories(params, false);
      
      int status = sourceResponse.getStatusCodeValue();
      if(status < 400) {
        return Response.status(status).entity(sourceResponse.getBody()).build();
      } else {
        return Response.status(400).entity(sourceResponse.getBody()).build();
      }
    } catch(Exception e) {
      log.error("Problems searching Bitbucket repositories", e);
      return Response.status(400).build();
    }
  }

  @GET
  @Path("/search")
  @Produces("application/json")
  public Response searchRepositories(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
    @QueryParam("name") String name,
    @QueryParam("slug") String slug,
    @QueryParam("project") String project
  ) {
    
    try {
      BitbucketConnector connector = (BitbucketConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
      Map<String, String> params = new HashMap<>();
      params.put("limit", "10");
      // Only the filters that are supplied get added. With none given, the call differs from
      // getRepositories only in its limit of "10".
      if(name != null) {
        params.put("name", name);
      }
      if(slug != null) {
        params.put("slug", slug);
      }
      if(project != null) {
        params.put("project", project);
      }

      ResponseEntity<List> sourceResponse = connector.searchRepositories(params, false);
      
      int status = sourceResponse.getStatusCodeValue();
      if(status < 400) {
        return Response.status(status).entity(sourceResponse.getBody()).build();
      } else {
        // An upstream 404 or 500 alike becomes 400, and the upstream body is kept for the caller.
        return Response.status(400).entity(sourceResponse.getBody()).build();
      }
    } catch(Exception e) {
      log.error("Problems searching Bitbucket repositories", e);
      return Response.status(400).build();
    }
  }
}
