/*
 * Creates datasources for a single product whose type, self or datacenter, comes from the
 * definition's hostType option. generateDS copies the common fields through the base class and
 * sets that type and the product. It then encrypts a token with the id, name, URL, product and
 * caller options, and validates. validate runs the base checks, then a connector check, mapping
 * connector failures to DhUserException.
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

@Component("Projectrak")
public class ProjectrakRestDs extends DsGeneratorBase {
    private static final Logger log = LoggerFactory.getLogger(ProjectrakRestDs.class);
    public static final String PRODUCT = "projectrak";

    @Inject
    private Crypto mCrypto;

    @Inject
    private ConnectorsFactory connectorsFactory;

    @Inject
    private DHObjectMapper mapper;

    @Override
    public boolean match(DatasourceModel def) {
        return PRODUCT.equals(def.getProduct());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception {
        DatasourceModel newDs = generateBasicInfoFrom(dsDef);
        // The type comes from the definition's own options, not from the options argument, which
        // only goes into the token.
        newDs.setType(getType(dsDef));
        newDs.setProduct(PRODUCT);

        DsOptionsModel tokenData = generateDsOptions(newDs, options);
        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);

        // Runs after the token is set, so the connector receives the finished model.
        validate(newDs, datasources);

        return newDs;
    }

    String getType(DatasourceModel ds) {
        // The definition must have options and a hostType, since switching on a null String throws
        // NullPointerException.
        String hostType = ds.getOptions().getOption("hostType");
        switch(hostType) {
            case "self":
                return "self";
            // Any value other than self falls through to datacenter, so hostType "cloud" gives
            // "datacenter".
            case "datacenter":
            default:
                return "datacenter";
        }
    }

    DsOptionsModel generateDsOptions(DatasourceModel ds, DsOptionsModel options) {
        DsOptionsModel tokenData = new DsOptionsModel();
        tokenData.addOtherConfig("id", ds.getId());
        tokenData.addOtherConfig("name", ds.getName());
        tokenData.addOtherConfig("url", ds.getUrl());
        tokenData.addOtherConfig("product", ds.getProduct());
        tokenData.addOtherConfig("options", options);
        return tokenData;
    }

    @Override
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {
        // Base failures are plain RuntimeExceptions thrown before the try, so they are not
        // wrapped.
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
