/*
 * Creates token-typed datasources for a single product, making up to two region attempts.
 * generateDS first calls private_generateDS with isEU false; if that throws
 * BadRequestToSourceException, it calls it once more with isEU true. Each attempt copies the
 * common fields, fixes the type and product, encrypts a token that records the region flag, and
 * validates the result. validate runs the base checks, then a connector check that maps connector
 * failures to DhUserException.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("Opsgenie")
public class OpsgenieRestDs extends DsGeneratorBase {
    private static final Logger log = LoggerFactory.getLogger(OpsgenieRestDs.class);
    public static final String OPSGENIE_PRODUCT = "opsgenie";

    @Inject
    private Crypto mCrypto;

    @Inject
    private ConnectorsFactory connectorsFactory;

    @Inject
    private DHObjectMapper mapper;

    @Override
    public boolean match(DatasourceModel def) {
        return OPSGENIE_PRODUCT.equals(def.getProduct());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception {
        // Retry against the EU region when the default region rejects the request
        try {
            return private_generateDS(Boolean.FALSE, dsDef, datasources, options);
        } catch (BadRequestToSourceException bre) {
            // The second attempt rebuilds the model from scratch, so a definition without an id
            // gets another random one. Any exception from this attempt propagates, as does any
            // other exception type from the first attempt.
            return private_generateDS(Boolean.TRUE, dsDef, datasources, options);
        }
    }

    public DatasourceModel private_generateDS(Boolean isEU, DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options) throws Exception {
        DatasourceModel newDs = generateBasicInfoFrom(dsDef);
        newDs.setType("token");
        // The product is set to the constant, which is the same value match already required.
        newDs.setProduct(OPSGENIE_PRODUCT);

        // The region choice is carried only inside the token, under isEu.
        DsOptionsModel tokenData = generateDsOptions(newDs, options, isEU);
        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);

        // Validation follows the token, so the connector gets the complete model.
        validate(newDs, datasources);

        return newDs;
    }

    DsOptionsModel generateDsOptions(DatasourceModel ds, DsOptionsModel options, boolean isEU) {
        DsOptionsModel tokenData = new DsOptionsModel();
        tokenData.addOtherConfig("id", ds.getId());
        tokenData.addOtherConfig("name", ds.getName());
        tokenData.addOtherConfig("url", ds.getUrl());
        tokenData.addOtherConfig("product", ds.getProduct());
        tokenData.addOtherConfig("options", options);
        tokenData.addOtherConfig("isEu", isEU);
        return tokenData;
    }

    @Override
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {
        // A blank URL or a case-insensitive name clash throws a plain RuntimeException outside the
        // try.
        super.validate(dsDef, datasources);
        try {
            DHConnector connector = connectorsFactory.getConnector(dsDef);

            if (!connector.isValid()) {
                throw new DhUserException(400,
                        "INVALID_INSTANCE",
                        "Generic error when the data source validation fails");
            }

        } catch (DhUserException bde) {
            // Passed through so the generic catch does not rewrap it.
            throw bde;
        } catch (BadRequestToSourceException bre) {
            // Leaves validate as a DhUserException carrying the source's response entity, not as
            // BadRequestToSourceException.
            throw new DhUserException("INVALID_INSTANCE",
                    "error",
                    bre.getResponseEntity());
        } catch (Exception e) {
            // Any other failure is logged and reported as 400 INVALID_INSTANCE with its message.
            log.error("Generic invalid data source exception", e);
            throw new DhUserException(400,
                    "INVALID_INSTANCE",
                    e.getMessage());
        }
    }
}
