/*
 * Creates datasources for two of the products when the definition's type equals the direct hosting
 * value. generateDS copies the common fields through the base class and keeps the definition's
 * first flag. It then encrypts a token with the id, URL, type, product and a flag named after the
 * definition's type, and validates. validate logs the model's key fields at debug level, then
 * judges the instance by the connector's isValid result.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("DsLocal")
public class JiraConfluenceLocal extends DsGeneratorBase {
    private static final Logger log = LoggerFactory.getLogger(JiraConfluenceLocal.class);

    @Inject
    private Crypto mCrypto;

    @Inject
    private ConnectorsFactory connectorsFactory;

    @Inject
    private DHObjectMapper mapper;

    private static final List<String> PRODUCTS = Arrays.asList(Product.JIRA.value(), Product.CONFLUENCE.value());

    @Override
    public boolean match(DatasourceModel ds) {
        // Both conditions must hold: a listed product with any other type is left to other
        // generators.
        return PRODUCTS.contains(ds.getProduct()) && ProductHosting.DIRECT.value().equals(ds.getType());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception {
        DatasourceModel newDs = generateBasicInfoFrom(dsDef);
        newDs.setType(ProductHosting.DIRECT.value());
        // The first flag is copied only here, because generateBasicInfoFrom does not carry it.
        newDs.setFirst(dsDef.getFirst());

        DsOptionsModel tokenData = new DsOptionsModel();
        tokenData.addOtherConfig("id", newDs.getId());
        tokenData.addOtherConfig("url", newDs.getUrl());
        tokenData.addOtherConfig("type", newDs.getType());
        tokenData.addOtherConfig("product", newDs.getProduct());
        // Keyed by the definition's type; since match requires that type to be the direct value,
        // it equals newDs's type whenever this generator was chosen through match.
        tokenData.addOtherConfig(dsDef.getType(), true);

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);
        // Runs after the token is set, so the connector sees the finished model.
        validate(newDs, datasources);

        return newDs;
    }

    @Override
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {
        try {
            // These debug lines are written before the connector is built, so the field values are
            // logged even when getConnector throws.
            log.debug("DATASOURCE CREATION - BEFORE GET CONNECTOR");
            log.debug("DATASOURCE DATA---------------------------");
            log.debug("-----url: {}", dsDef.getUrl());
            log.debug("-----type: {}", dsDef.getType());
            log.debug("-----token:", dsDef.getToken());
            log.debug("-----creator: {}", dsDef.getCreator());
            log.debug("-----product: {}", dsDef.getProduct());

            DHConnector connector = connectorsFactory.getConnector(dsDef);
            log.debug("DATASOURCE CREATION - AFTER GET CONNECTOR {}", connector.getURL());
            if (!connector.isValid()) {
                throw new DhUserException(400,
                        "INVALID_INSTANCE",
                        "Generic error when the data source validation fails");
            }

        } catch (DhUserException bde) {
            // Kept unchanged so the generic catch does not rewrap it.
            throw bde;
        } catch (BadRequestToSourceException bre) {
            // A bad request from the source becomes a user error carrying the source's response
            // entity.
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
