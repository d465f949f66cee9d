/*
 * Adds an Authorization "Oauth <token>" header using the apiToken entry of the datasource's
 * decrypted options. The token is decrypted with the injected Crypto and parsed into
 * DsOptionsModel, and the token is read from the nested "options" map. A missing map or token
 * throws. Response headers are not inspected.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.Response;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.web.util.UriComponentsBuilder;

public class DatasourceOAuthStrategy implements RestAuthStrategy {

    /**
     * Key of the token inside the nested options map.
     */
    private final String P_API_TOKEN = "apiToken";

    private final DatasourceModel datasource;
    private final DHObjectMapper mapper = new DHObjectMapperImpl();

    /**
     * Injected by the container, so this strategy must be obtained through the bean factory for
     * getOptions to work.
     */
    @Inject
    private Crypto mCrypto;

    public DatasourceOAuthStrategy(final DatasourceModel datasource) {
        this.datasource = datasource;
    }

    @Override
    public Request applyAuthenticationStrategy(final Request request, UriComponentsBuilder builder) {

        final DsOptionsModel dsOptions = getOptions(datasource.getToken());
        final Map options = dsOptions.getOption("options", Map.class);

        final String apiToken = options != null ? (String) options.get(P_API_TOKEN) : null;

        if (apiToken != null) {

            // Example: apiToken "xyz" gives Authorization: Oauth xyz.
            final String authValue = String.format("Oauth %s", apiToken);
            return request.addHeader("Authorization", authValue);
        } else {
            throw new RuntimeException("API Token not defined");
        }
    }

    @Override
    public void analyzeHeaders(Response response) {

    }


    /**
     * Any decryption or parsing failure becomes an unchecked exception with the original as cause.
     */
    private DsOptionsModel getOptions(final String token) {
        try {
            return mapper.readValue(mCrypto.decryptBackend(token), DsOptionsModel.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
