/*
 * Adds an API token to outgoing requests in one of two configurations read from the datasource's
 * decrypted options. Options typed "apikey" carry a key, a value and an addTo target. With addTo
 * "header" they become a request header. With addTo "query", addParameters puts them on the URI
 * builder instead. Any other options use the legacy form, an Authorization header built from the
 * token option.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.exceptions.BadDatasourceException;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Map;

import org.springframework.web.util.UriComponentsBuilder;

public class APITokenAuthStrategy extends TokenAuthStrategy
  implements AuthStrategyWithQueryParams {

  public APITokenAuthStrategy(DatasourceModel datasource) {
    super(datasource);
  }

  private Request legacy(Request request, Map options) {
    // Example: token "abc" produces the header Authorization: APIToken abc; a missing token
    // throws.
    final String apiToken = (String) options.get("token");
    if (apiToken != null) {
      final String authValue = String.format("APIToken %s", apiToken);
      return request.addHeader("Authorization", authValue);
    } else {
      throw new RuntimeException("API Token not defined");
    }
  }

  private Request customReportsApiToken(Request request, final Map options, UriComponentsBuilder builder) {
    final String key = (String)options.get("key");
    final String value = (String)options.get("value");
    final Object addTo = options.get("addTo");

    // Example: key "X-Key", value "abc", addTo "header" adds X-Key: abc. For "query" the request
    // is returned unchanged because addParameters has already placed the pair on the URI; any
    // other target is rejected.
    if ("header".equals(addTo)) {
      request.addHeader(key, value);
    } else if (!"query".equals(addTo)) {
      throw new BadDatasourceException(String.format("Unsupported configuration for APIToken: %s", addTo));
    }

    return request;
  }


  @Override
  public Request applyAuthenticationStrategy(final Request request, UriComponentsBuilder builder) {
    final DsOptionsModel dsOptions = getOptions(datasource.getToken());
    // The credentials sit under the nested "options" entry of the datasource options.
    final Map options = dsOptions.getOption("options", Map.class);

    if ("apikey".equals(options.get("type"))) {
      return customReportsApiToken(request, options, builder);
    } else {
      return legacy(request, options);
    }
  }

  @Override
  public void addParameters(UriComponentsBuilder builder) {
    final DsOptionsModel dsOptions = getOptions(datasource.getToken());
    final Map options = dsOptions.getOption("options", Map.class);
    final Object addTo = options.get("addTo");

    // Only modify builder for an "apikey" token sent as a query parameter
    if ("apikey".equals(options.get("type")) && "query".equals(addTo)) {
      final String key = (String)options.get("key");
      final String value = (String)options.get("value");
      builder.queryParam(key, value);
    }
  }
}
