/*
 * Applies HTTP Basic credentials taken from the datasource's encrypted token. getOptions decrypts
 * the token with the injected Crypto and parses it into options whose nested "options" map holds
 * username and password. applyAuthenticationStrategy first runs the base class handling, then
 * registers the pair for the host of the URI being built. createHeaders builds the same
 * credentials as a ready Authorization header for callers that send headers themselves.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.http.HttpHeaders;
import org.springframework.web.util.UriComponentsBuilder;

public class DatasourceBasicAuthStrategy extends StrategyWithHeaders {

  public static final String P_USER = "username";
  public static final String P_PASS = "password";
  /**
   * Filled by the container, which is why instances are created through
   * RestAuthStrategyFactoryImpl; getOptions needs it.
   */
  @Inject
  private Crypto mCrypto;

  private final DatasourceModel datasource;
  private final DHObjectMapper mapper = new DHObjectMapperImpl();

  public DatasourceBasicAuthStrategy(
      final DatasourceModel datasource
  ) {
      this.datasource = datasource;
  }

  @Override
  public Request applyAuthenticationStrategy(final Request request, UriComponentsBuilder builder) {
    // The base class runs before the credentials are read, so its handling happens even when the
    // credentials below are missing and an exception follows.
    super.applyAuthenticationStrategy(request, builder);

    DsOptionsModel dsOptions = this.getOptions(datasource.getToken());
    final Map options = dsOptions.getOption("options", Map.class);
    final String user = options != null ? (String) options.get(P_USER) : null;
    final String pass = options != null ? (String) options.get(P_PASS) : null;

    if (user != null && pass != null) {
      // The credentials are tied to the host of the target URI, so the builder must already hold
      // the full address when this is called.
      return request.addBasicAuthentication(
              builder.build().getHost(),
              user,
              pass
      );
    } else {
      throw new RuntimeException("Credentials not defined");
    }
  }

  public HttpHeaders createHeaders() {

    DsOptionsModel dsOptions = this.getOptions(datasource.getToken());
    final Map options = dsOptions.getOption("options", Map.class);
    final String user = options != null ? (String) options.get(P_USER) : null;
    final String pass = options != null ? (String) options.get(P_PASS) : null;

    return new HttpHeaders() {{
      // The header value is "Basic " followed by Base64 of "user:pass" encoded as US-ASCII bytes.
      // The double-brace form creates an anonymous HttpHeaders subclass.
      String auth = user + ":" + pass;
      byte[] encodedAuth = Base64.getEncoder().encode(
              auth.getBytes(Charset.forName("US-ASCII")));
      String authHeader = "Basic " + new String(encodedAuth);
      set("Authorization", authHeader);
    }};
  }

  /**
   * Decryption or parse failures are rethrown unchecked with the original as cause.
   */
  private DsOptionsModel getOptions(final String token) {
    try {
      return mapper.readValue(mCrypto.decryptBackend(token), DsOptionsModel.class);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
