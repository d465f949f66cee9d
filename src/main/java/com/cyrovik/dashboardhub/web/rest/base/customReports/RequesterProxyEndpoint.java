/*
 * Forwards a GET to the address in the request's "url" parameter and streams the reply back.
 * proxyGet first validates the dhsession through DHSessionHandler. It then parses the address and
 * admits only http or https addresses that DHWhitelistService allows. For those it opens a
 * connection and returns its input stream in an OK response.
 */
package com.cyrovik.dashboardhub.web.rest.base.customReports;

import com.cyrovik.dashboardhub.services.DHSessionHandler;
import com.cyrovik.dashboardhub.services.DHWhitelistService;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.net.URL;
import java.net.URLConnection;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proxies GET requests from the frontend application to the address given in the "url" parameter.
 * Callers must present a valid dhsession.
 */
public class RequesterProxyEndpoint {
    @Inject
    private DHSessionHandler dhSessionHandler;
    @Inject
    private DHWhitelistService dhWhitelistService;

    private static final Logger log = LoggerFactory.getLogger(RequesterProxyEndpoint.class);


    /**
     * Returns the time one year from now in RFC 1123 form, the format HTTP Expires headers use. It
     * is added to both OK and 404 answers.
     */
    private static final String getExpirationTime() {
        return ZonedDateTime.now()
                .plusYears(1)
                .format(DateTimeFormatter.RFC_1123_DATE_TIME);
    }



    public Response proxyGet(HttpServletRequest req, String dhSession) {

            try {
                // An exception of any type from validation ends the request with 401 before the
                // address is read.
                dhSessionHandler.validateDhSession(dhSession);
            } catch (Exception e) {
                return ResponseBuilder.create(401).build();
            }

        String url = req.getParameter("url");

        try {
            // A null, empty or malformed url throws here and is caught below, which gives a 404.
            URL requesterAddress = new URL(url);

            // Only web addresses that the host's allow-list admits may be proxied; other schemes (e.g. file:)
            // would expose local resources.
            String protocol = requesterAddress.getProtocol();
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol) || !dhWhitelistService.isAllowed(url)) {
                return Response.status(404)
                        .header("Expires", getExpirationTime())
                        .build();
            }

            URLConnection connection = requesterAddress.openConnection();
            // Failures from connecting or from getInputStream are logged by the catch below and
            // become a 404.
            connection.connect();

            return ResponseBuilder.ok(connection.getInputStream())
                    .header("Expires", getExpirationTime())
                    .build();

        } catch (Exception e) {
            log.error("Problems with a request at proxy", e);
            return Response.status(404)
                    .header("Expires", getExpirationTime())
                    .build();
        }
    }



}
