/*
 * Serves an image on the frontend's behalf. An encrypted "route" query parameter names the image,
 * and a Base64 header carries datasource settings whose "datasourceId" picks the datasource. A
 * route that does not start with "http" is prefixed with the protocol, host and port of that
 * datasource's URL. The image controller then fetches the bytes and MIME type for the response.
 * Image type errors give a 400 with a message, and any other failure gives an empty 404.
 */
package com.cyrovik.dashboardhub.web.rest.base.proxy;

import com.cyrovik.dashboardhub.controllers.ImageController;
import com.cyrovik.dashboardhub.exceptions.ImageTypeException;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.ImageMimeTypeModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.net.URL;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ImageProxyEndpoint {

    private static final Logger log = LoggerFactory.getLogger(ImageProxyEndpoint.class);

    @Autowired
    private ImageController imageController;
    @Autowired
    private DatasourcesController datasourcesController;

    @Autowired
    private DHObjectMapper mapper;

    @Autowired
    private Crypto crypto;

    private static final String getExpirationTime() {
        final ZonedDateTime expirationDate = ZonedDateTime.now().plusYears(1);
        return expirationDate.format(DateTimeFormatter.ISO_DATE_TIME);
    }

    private String getUrlDomain(String url) {

        if (url == null || url.isEmpty()) {
            return null;
        }

        try {
            URL parsedUrl = new URL(url);

            String protocol = parsedUrl.getProtocol();
            String host = parsedUrl.getHost();
            int port = parsedUrl.getPort();

            return protocol + "://" + host + (port != -1 ? ":" + port : "");

        } catch (Exception e) {
            log.error("Error parsing URL: {}", url, e);
            return null;
        }
    }

    /**
     * A request without a "route" parameter makes params.get return null, so the next call throws
     * and the request ends in the generic 404.
     */
    public Response get(@NotNull @HeaderParam("dsextraconfig") String dsextraconfig, @Context UriInfo ui) {
        try {

            // Query params
            MultivaluedMap<String, String> params = ui.getQueryParameters();

            // Decrypting route
            String encryptedRoute = params.get("route").get(0);
            String route = crypto.decryptFrontend(encryptedRoute);
            // The header's decoded bytes are read by the mapper into a map, and only its
            // "datasourceId" entry is used, both here and for the image lookup.
            Map dsExtraConfigMap = mapper.readValue(new String(Base64.getDecoder().decode(dsextraconfig)), HashMap.class);

            /*
             * Relative routes are resolved against the domain of the datasource's URL.
             */
            String finalRoute = route;
            // "https" routes also match this prefix and pass through unchanged. If the datasource
            // is missing or has no URL, the relative route is passed on as it is.
            if (!route.startsWith("http")) {
                DatasourceModel datasource = datasourcesController.getDatasource((String) dsExtraConfigMap.get("datasourceId"));

                if (datasource != null && (datasource.getUrl() != null)) {

                    String urlDomain = getUrlDomain(datasource.getUrl());
                    // A slash is added only when missing, so "img/a.png" and "/img/a.png" both
                    // become the domain plus "/img/a.png".
                    String finalUrl = urlDomain + (route.startsWith("/") ? route : "/" + route);

                    finalRoute = finalUrl;
                }
            }

            // Get image
            ImageMimeTypeModel image = imageController.getImageByteArray((String) dsExtraConfigMap.get("datasourceId"), finalRoute);

            // Content-Length is the length of the same byte array that is sent as the entity.
            return Response.status(200).entity(image.getImageByteArray())
                    .header("Content-Type", image.getMimeType())
                    .header("Content-Length", String.valueOf(image.getImageByteArray().length))
                    .build();


        } catch (ImageTypeException ime) {
            // Bad request
            Map error = new HashMap<>();
            error.put("error", ime.getMessage());
            return ResponseBuilder.create(400, error).build();
        } catch (Exception e) {
            log.error("Failed to proxy image request", e);
            return Response.status(404).build();
        }
    }
}
