/*
 * Contract for authenticating outgoing requests, which may depend on the URI being built, and for
 * reacting to response headers.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.Response;

import org.springframework.web.util.UriComponentsBuilder;

public interface RestAuthStrategy {

    Request applyAuthenticationStrategy(final Request request, UriComponentsBuilder builder);

    void analyzeHeaders(Response response);
}
