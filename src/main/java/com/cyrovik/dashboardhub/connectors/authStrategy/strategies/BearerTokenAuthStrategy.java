/*
 * Sends the datasource's token option as an Authorization "Bearer <token>" header, and throws when
 * there is no token.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Map;

import org.springframework.web.util.UriComponentsBuilder;

public class BearerTokenAuthStrategy extends TokenAuthStrategy {

    public BearerTokenAuthStrategy(DatasourceModel datasource) {
        super(datasource);
    }

    @Override
    public Request applyAuthenticationStrategy(final Request request, UriComponentsBuilder builder) {

        final DsOptionsModel dsOptions = getOptions(datasource.getToken());
        final Map options = dsOptions.getOption("options", Map.class);

        // A missing options map and a missing token are handled alike: both reach the exception
        // below.
        final String apiToken = options != null ? (String) options.get("token") : null;

        if (apiToken != null) {

            final String authValue = String.format("Bearer %s", apiToken);
            return request.addHeader("Authorization", authValue);
        } else {
            throw new RuntimeException("Bearer Token not defined");
        }
    }
}
