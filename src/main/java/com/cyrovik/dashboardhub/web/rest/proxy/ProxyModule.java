package com.cyrovik.dashboardhub.web.rest.proxy;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.net.URL;
import java.net.URLConnection;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/resource")
public class ProxyModule {

  private static final Logger log = LoggerFactory.getLogger(ProxyModule.class);
  @Inject private Crypto crypto;

  private static final String getExpirationTime() {
    return ZonedDateTime.now().plusYears(1L).format(DateTimeFormatter.RFC_1123_DATE_TIME);
  }

  /**
   * Request proxy. Serves a remote resource whose URL arrives encrypted in the path.
   *
   * @param data the encrypted target URL
   * @return the remote content, 400 if the path cannot be decrypted, 404 if the fetch fails
   */
  @GET
  @Path("/{data:.*}")
  @Produces("*/*")
  @AnonymousAllowed
  public Response proxy(@PathParam("data") String data) {

    String target = null;
    try {
      target = crypto.decryptFrontend(data);
      log.debug("Path requested -> " + target);
    } catch (Exception e) {
      log.error("Problems with a request at proxy", e);
      return Response.status(400).build();
    }

    try {
      URLConnection connection = new URL(target).openConnection();

      // TODO: Get the response server status and use it when building the response.

      connection.connect();

      return ResponseBuilder.ok(connection.getInputStream())
          .header("Expires", getExpirationTime())
          .build();

    } catch (Exception e) {
      log.error("Problems with a request at proxy", e);
      return Response.status(404).header("Expires", getExpirationTime()).build();
    }
  }
}
