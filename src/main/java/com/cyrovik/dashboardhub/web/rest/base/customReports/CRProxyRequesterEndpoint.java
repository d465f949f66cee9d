/*
 * Proxies a GET to the address in the url query parameter once the session token is validated, and
 * relays the upstream status, body and a whitelisted subset of its headers. Query parameters
 * shaped like headers[Name] become headers on the outgoing request. A failed session check gives
 * 401 before any outbound call is made. A DhUserException becomes its own error response, and any
 * other failure is logged and answered with 404.
 */
package com.cyrovik.dashboardhub.web.rest.base.customReports;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.cyrovik.dashboardhub.app.RequestFactoryWrapper;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.services.DHSessionHandler;
import com.cyrovik.dashboardhub.services.DHWhitelistService;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proxy Requester Controller Layer. Just simply Proxies the request into the Atlassian HttpClient
 * 
 */
public class CRProxyRequesterEndpoint {
    private static final Logger log = LoggerFactory.getLogger(CRProxyRequesterEndpoint.class);
	@Inject
	private DHSessionHandler dhSessionHandler;
	@Inject
	private RequestFactoryWrapper requestFactoryWrapper;

	public Response proxyGet(
			HttpServletRequest req,
			String dhSession) {

		try {
			// The return value is not used; only the absence of an exception matters here.
			dhSessionHandler.validateDhSession(dhSession);
		} catch (Exception e) {
			return ResponseBuilder.create(401).build();
		}

		try {
			String url = req.getParameter("url");
			Request request = requestFactoryWrapper.createRequest(Request.MethodType.GET, url);

			// Parameters named "headers[Name]" are forwarded as request headers
			Enumeration<String> paramNames = req.getParameterNames();
			while (paramNames.hasMoreElements()) {
				String paramName = paramNames.nextElement();
				// The length test requires at least one character between the eight-character
				// prefix and the closing bracket. For example, headers[X] has length 10 and yields
				// header X via substring(8, 9), while headers[] has length 9 and is skipped.
				if (paramName.startsWith("headers[") && paramName.endsWith("]") && paramName.length() > 9) {
					String headerName = paramName.substring(8, paramName.length() - 1);
					// getParameter returns only the first value when a parameter is repeated.
					String headerValue = req.getParameter(paramName);
					request.setHeader(headerName, headerValue);
				}
			}

			return (Response) request.executeAndReturn(new ReturningResponseHandler() {
				@Override
				public Object handle(com.atlassian.sal.api.net.Response response) throws ResponseException {
					Map<String, String> headers = response.getHeaders();
					// The body is read here, while its connection is still open: it is released once handle returns.
					InputStream body;
					try (InputStream stream = response.getResponseBodyAsStream()) {
						// The whole body is buffered in memory, and a null stream gives a null
						// entity.
						body = stream == null ? null : new ByteArrayInputStream(stream.readAllBytes());
					} catch (IOException e) {
						// Wrapping keeps the checked IOException within the signature of handle.
						// It propagates out of executeAndReturn and ends in the generic catch
						// below as a 404.
						throw new ResponseException(e);
					}
					Response.ResponseBuilder builder = ResponseBuilder.create(response.getStatusCode(), body);

					// Header names are checked as the upstream response returns them against
					// ALLOWED_HEADERS, and every other header is dropped.
					headers.entrySet().stream().filter(entry -> DHWhitelistService.ALLOWED_HEADERS.contains(entry.getKey())).forEach(entry -> {
						builder.header(entry.getKey(), entry.getValue());
					});

					return builder.build();
				}
			});
		} catch (DhUserException due) {
			return ResponseBuilder.createErrorResponseFrom(due);
		} catch (Exception e) {
			log.error("Problems with a request at proxy", e);
			// Bad urls, outbound failures and body read errors all end here as a 404 with no body.
			return Response.status(404).build();
		}
	}
}
