/*
 * Leaves requests unchanged and ignores responses, for datasources that need no authentication.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.Response;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import org.springframework.web.util.UriComponentsBuilder;

public class NoAuthStrategy implements RestAuthStrategy {

    /**
     * The datasource is accepted but not kept, so the factory can build this strategy with the
     * same argument as the others.
     */
    public NoAuthStrategy(final DatasourceModel datasource) {
    }

    @Override
    public Request applyAuthenticationStrategy(final Request request, UriComponentsBuilder builder) {
        return request;
    }

    @Override
    public void analyzeHeaders(Response response) {

    }
}
