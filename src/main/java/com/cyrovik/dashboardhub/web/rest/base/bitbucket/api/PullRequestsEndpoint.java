/*
 * Returns pull requests for a comma-separated list of Bitbucket repository slugs, each expanded
 * with extra information. The handler gets a connector from the encrypted datasource header and
 * calls getData. getData splits both query strings, fetches each repository's pull requests in
 * parallel and flattens them into one list, then fetches details for each pull request in parallel
 * using the expand list. Any exception along the way gives an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.bitbucket.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.BitbucketConnector;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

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

@Path("/bitbucket/v1/pullrequests")
public class PullRequestsEndpoint {

  private final static Logger log = LoggerFactory.getLogger(PullRequestsEndpoint.class);

  @Inject
  private ConnectorsProvider connProvider;

  /**
   * A null parameter gives an empty list. For "a,,b" the result is ["a", "", "b"], because split
   * keeps inner empty strings and drops only trailing ones, and the filter removes only nulls.
   */
  List<String> splitParam(String param) {
    return (
      param == null
      ? Collections.emptyList()
      : Arrays.asList(param.split(",")).stream().filter(Objects::nonNull).collect(Collectors.toList())
    );
  }


  /**
   * The first argument to getPullRequests is null, and only the slug picks the repository. An
   * exception in any parallel task propagates and ends the request with 400.
   */
  List<Map> getRepos(BitbucketConnector connector, List<String> reposList) {
    return reposList
        .parallelStream()
        .map(slug -> {
          List<Map> response = (List<Map>) connector.getPullRequests(
            null,
            slug,
            Collections.emptyMap(),
            true
          ).getBody();

          return response;
        })
        .flatMap(Collection::stream)
        .collect(Collectors.toList());
  }

  List<Map> getExtendedPrs(BitbucketConnector connector, List<Map> prs, List<String> expandList) {
    return prs
      .parallelStream()
      .map(pullRequest -> {
        // Each pull request costs one extra connector call, so 30 pull requests mean 30 calls. The
        // result order matches prs.
        return connector.getPrInfo(pullRequest, expandList).getBody();
      })
      .collect(Collectors.toList());
  }

  List<Map> getData(BitbucketConnector connector, String repos, String expand) {
    List<String> expandList = splitParam(expand);
    List<String> reposList = splitParam(repos);
    List<Map> prs = getRepos(connector, reposList);
    return getExtendedPrs(connector, prs, expandList);
  }
        
  @GET
  @Produces("application/json")
  public Response getPullRequests(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
    @QueryParam("repositories") String repositories,
    @QueryParam("expand") String expand
  ) {
    
    try {
      BitbucketConnector connector = (BitbucketConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
      List<Map> data = getData(connector, repositories, expand);
      return Response.status(200).entity(data).build();
    } catch(Exception e) {
      log.error("Problems getting pull requests from Bitbucket", e);
      return Response.status(400).build();
    }
  }
        
}
