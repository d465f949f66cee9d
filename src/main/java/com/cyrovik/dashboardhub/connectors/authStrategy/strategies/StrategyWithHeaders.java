/*
 * Keeps extra headers for outgoing requests and copies them onto each request, before subclasses
 * add their own authentication.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.Response;

import java.util.Arrays;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

public abstract class StrategyWithHeaders implements RestAuthStrategy {

    /**
     * Insertion-ordered, so headers are applied in the order their keys were first added.
     */
    private LinkedMultiValueMap<String, String> headers = new LinkedMultiValueMap<>();


    @Override
    public void analyzeHeaders(Response response) {
        response.getHeader("Set-Cookie");
    }

    @Override
    public Request applyAuthenticationStrategy(
            Request contentRetrievalRequest,
            UriComponentsBuilder getRequestBuilder) {

        // Each value of a key becomes its own addHeader call on the same request object, which is
        // then returned.
        headers.keySet().stream()
                .forEach(k -> headers.get(k)
                        .forEach(v -> contentRetrievalRequest.addHeader(k, v)));

        return contentRetrievalRequest;
    }

    /**
     * Replaces any values already stored for the key rather than appending to them.
     */
    public void addHeader(String key, String value) {
        headers.put(key, Arrays.asList(value));
    }

    public void addHeader(String key, List<String> value) {
        headers.put(key, value);
    }
}
