/*
 * Talks to a BigPicture server through a ServerConnector and keeps the JiraConnector it was built
 * with. isValid calls auth, which fetches the auth path as a Map after ResponseChecker has checked
 * the response status. Any exception raised along that path makes isValid report false instead of
 * propagating. sample_test fetches the license status path the same way but only checks its
 * status.
 */
package com.cyrovik.dashboardhub.connectors.impl.bigpicture;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Map;

import org.springframework.http.ResponseEntity;

public class BigPictureConnectorServerImpl implements BigPictureConnector {

  public static final String APP_SUBPATH = "/rest/softwareplant-bigpicture/1.0";
  public static final String PATH_AUTH = "/system/auth";
  public static final String PATH_LICENSE = "/multitenant/system/status";

  private final ServerConnector connector;
  private final JiraConnector jiraConnector;

  public BigPictureConnectorServerImpl(ServerConnector connector, JiraConnector jiraConnector) {
    this.connector = connector;
    this.jiraConnector = jiraConnector;
  }

  @Override
  public String getURL() {
    return connector.getURL();
  }

  @Override
  public JiraConnector getJiraConnector() {
    return jiraConnector;
  }

  @Override
  public boolean isValid() {
    try {
      Map authResp = auth();
      // Only a body containing an authentication key counts as valid; a null body would throw here
      // and also end as false.
      return authResp.containsKey("authentication");
    } catch (Exception e) {}
    return false;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public Map auth() {
    ResponseEntity<Map> res = connector.executeRequest(PATH_AUTH, null, Map.class);
    ResponseChecker.checkStatus(res);
    return res.getBody();
  }

  /**
   * Only the status check matters here; the response body is discarded.
   */
  public void sample_test() {
    ResponseEntity<Map> res = connector.executeRequest(PATH_LICENSE, null, Map.class);
    ResponseChecker.checkStatus(res);
  }
}
