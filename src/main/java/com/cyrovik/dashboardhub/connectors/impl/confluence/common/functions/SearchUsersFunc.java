/*
 * Searches users through a fixed REST path and returns the list under the body's result key after
 * the status has been checked.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public class SearchUsersFunc {

  public static final String REST_API_USER_SEARCH = "/rest/prototype/1/search/user";
  private final ServerConnector connector;

  private String path;

  public SearchUsersFunc(ServerConnector connector) {
    this.connector = connector;
    this.path = REST_API_USER_SEARCH;
  }

  public List<Map> searchUsers(String searchTerm, int maxResults) {

    Map params = new LinkedHashMap();

    // A null or blank term is replaced by "a", so the endpoint never receives an empty query.
    params.put("query",(searchTerm != null && !searchTerm.trim().isEmpty() ? searchTerm : "a"));
    params.put("max-results", maxResults);

    ResponseEntity<Map> responseEntity = connector.executeRequest(path, params, Map.class);

    ResponseChecker.checkStatus(responseEntity);

    // A body lacking result yields null rather than an empty list.
    return (List<Map>) responseEntity.getBody().get("result");
  }
}
