/*
 * Relays a GET to a URL that arrives encrypted in the "data" path parameter, returning the
 * upstream status, body and allowed headers. A value that cannot be decrypted gives a 400 before
 * any request goes out. The request is built by the request factory wrapper and run with a handler
 * that turns the upstream reply into the JAX-RS response that executeAndReturn hands back. User
 * errors map to their own error response. Any other failure, including a failed body read, is
 * logged and answered with an empty 404.
 */
package com.cyrovik.dashboardhub.web.rest.base.proxy;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.cyrovik.dashboardhub.app.RequestFactoryWrapper;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.services.DHWhitelistService;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyModule {

    private static final Logger log = LoggerFactory.getLogger(ProxyModule.class);

    @Inject
    private Crypto crypto;

    @Inject
    private RequestFactoryWrapper requestFactoryWrapper;

    public Response proxy(@PathParam("data") String data) {

        String targetUrl = null;
        try {
            targetUrl = crypto.decryptFrontend(data);
            log.debug("Path requested -> " + targetUrl);
        } catch (Exception e) {
            log.error("Problems with a request at proxy", e);
            return Response.status(400).build();
        }

        try {

                    // The cast holds because the handler below only ever returns a built Response.
                    return (Response) requestFactoryWrapper.createRequest(Request.MethodType.GET, targetUrl).
                        executeAndReturn(
                                new ReturningResponseHandler() {
                                    @Override
                                    public Object handle(com.atlassian.sal.api.net.Response response) throws ResponseException {

                                        final Map<String, String> headers = response.getHeaders();

                                        // The upstream body is read here, while its connection is
                                        // still open: it is released once handle returns.
                                        InputStream body;
                                        try (InputStream stream = response.getResponseBodyAsStream()) {
                                            // The whole upstream body is held in memory, and a
                                            // null stream gives a null entity.
                                            body = stream == null ? null : new ByteArrayInputStream(stream.readAllBytes());
                                        } catch (IOException e) {
                                            // Wrapping the read failure lets it leave handle,
                                            // whose signature allows only ResponseException.
                                            throw new ResponseException(e);
                                        }
                                        Response.ResponseBuilder builder = ResponseBuilder.create(response.getStatusCode(), body);

                                        // Filtering only the allowed headers
                                        headers.entrySet().stream().filter(e -> DHWhitelistService.ALLOWED_HEADERS.contains(e.getKey()))
                                                .forEach(e -> builder.header(e.getKey(), e.getValue()));

                                        return builder.build();
                                    }
                                });
        } catch (DhUserException due) {
            return ResponseBuilder.createErrorResponseFrom(due);
        } catch (Exception e) {
            log.error("Problems with a request at proxy", e);
            return Response.status(404).build();
        }
    }
}
