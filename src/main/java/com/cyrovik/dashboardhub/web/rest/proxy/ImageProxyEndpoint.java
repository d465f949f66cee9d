/*
 * Serves image bytes over an anonymous GET. It reads the route from the query string,
 * Base64-decodes the dsextraconfig header into a JSON map to get the datasource id, and asks the
 * image controller for the image bytes and MIME type. On success it returns 200 with those bytes
 * and matching Content-Type and Content-Length headers. An ImageTypeException becomes a 400 with
 * an error map, and any other failure is logged and becomes an empty 404.
 */
package com.cyrovik.dashboardhub.web.rest.proxy;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.controllers.ImageController;
import com.cyrovik.dashboardhub.exceptions.ImageTypeException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.ImageMimeTypeModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Path("/proxy/image")
public class ImageProxyEndpoint {

  private static final Logger log = LoggerFactory.getLogger(ImageProxyEndpoint.class);
  @Autowired private ImageController imageController;
  @Autowired private DHObjectMapper mapper;

  private static final String getExpirationTime() {
    return ZonedDateTime.now().plusYears(1L).format(DateTimeFormatter.ISO_DATE_TIME);
  }

  @GET
  @AnonymousAllowed
  public Response get(
      @NotNull @HeaderParam("dsextraconfig") String dsextraconfig, @Context UriInfo ui) {
    try {
      MultivaluedMap<String, String> params = ui.getQueryParameters();

      // Only the first value of a repeated route parameter is used; if route is absent, get
      // returns null and the resulting exception ends in the 404 branch.
      String route = params.get("route").get(0);

      // The header must be Base64 of a JSON object; invalid Base64 or JSON throws and ends as a
      // 404.
      Map<String, Object> dsExtraConfigMap =
          mapper.readValue(new String(Base64.getDecoder().decode(dsextraconfig)), HashMap.class);

      // datasourceId is cast to String, so a non-string value throws ClassCastException, which
      // also yields a 404.
      ImageMimeTypeModel image = imageController.getImageByteArray((String) dsExtraConfigMap.get("datasourceId"), route);

      // Content-Length is the byte array's length, so a 2048-byte image sends "2048".
      return Response.status(200)
          .entity(image.getImageByteArray())
          .header("Content-Type", image.getMimeType())
          .header("Content-Length", String.valueOf(image.getImageByteArray().length))
          .build();

    } catch (ImageTypeException ime) {
      // This handler comes before the generic one, so unsupported image types report their message
      // as a 400 rather than a 404.
      Map<String, Object> error = new HashMap<>();
      error.put("error", ime.getMessage());
      return ResponseBuilder.create(400, error).build();
    } catch (Exception e) {
      log.error("Failed to proxy image request", e);
      return Response.status(404).build();
    }
  }
}
