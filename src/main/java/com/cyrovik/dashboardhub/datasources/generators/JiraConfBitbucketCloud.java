/*
 * Creates cloud-hosted datasources for three products. match claims a listed product unless its
 * options mark it as datacenter, which leaves those to the datacenter generator. generateDS copies
 * the common fields through the base class and marks the model as cloud. It then encrypts a token
 * holding the id, URL, caller options and hosting flags, and validates. validate runs the base
 * checks, then asks a connector built from the model whether the instance is valid, turning
 * connector failures into DhUserException.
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

@Component("JiraConfBitbucketCloud")
public class JiraConfBitbucketCloud extends DsGeneratorBase {
    private static final Logger log = LoggerFactory.getLogger(JiraConfBitbucketCloud.class);

    @Inject
    private Crypto mCrypto;

    @Inject
    private ConnectorsFactory connectorsFactory;

    @Inject
    private DHObjectMapper mapper;

    private static final List<String> PRODUCTS = Arrays.asList(Product.JIRA.value(), Product.CONFLUENCE.value(), Product.BITBUCKET.value());

    /**
     * Claims the listed products unless the definition counts as datacenter, as
     * JiraConfBitbucketDatacenter decides it: an option under the datacenter key, whatever its
     * value, or a hostType option that equals the datacenter value.
     */
    @Override
    public boolean match(DatasourceModel def) {
        DsOptionsModel options = def.getOptions();
        boolean isDatacenter = false;
        if (options != null) {
            Object datacenterOption = options.getOption(ProductHosting.DATACENTER.value(), Object.class);
            isDatacenter = datacenterOption != null;
            if (!isDatacenter) {
                String hostType = options.getOption("hostType", String.class);
                Boolean datacenter = hostType != null && ProductHosting.DATACENTER.value().equals(hostType);
                isDatacenter = datacenter != null && datacenter;
            }
        }
        // With null options nothing marks the definition as datacenter, so a listed product is
        // claimed here, while the datacenter generator's match returns false for it.
        return !isDatacenter && PRODUCTS.contains(def.getProduct());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception {
        DatasourceModel newDs = generateBasicInfoFrom(dsDef);
        // The type must be set before the token is built, because generateDsOptions reads it for
        // hostType and for the flag key.
        newDs.setType(ProductHosting.CLOUD.value());

        DsOptionsModel tokenData = generateDsOptions(newDs, options);

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);
        // Validation runs after the token is set, so the connector receives the finished model
        // including its token; on failure it throws and no model is returned.
        validate(newDs, datasources);

        return newDs;
    }

    DsOptionsModel generateDsOptions(DatasourceModel ds, DsOptionsModel options) {
        DsOptionsModel tokenData = new DsOptionsModel();
        tokenData.addOtherConfig("id", ds.getId());
        tokenData.addOtherConfig("url", ds.getUrl());
        tokenData.addOtherConfig("options", options);
        // Hosting is recorded twice: as the hostType value, and as a key named after that same
        // value, set to true.
        tokenData.addOtherConfig("hostType", ds.getType());
        tokenData.addOtherConfig(ds.getType(), true);
        return tokenData;
    }

    @Override
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {
        // A blank URL or a name clash throws a plain RuntimeException here, outside the try, so it
        // is not wrapped into DhUserException.
        super.validate(dsDef, datasources);
        try {
            DHConnector connector = connectorsFactory.getConnector(dsDef);

            if (!connector.isValid()) {
                throw new DhUserException(400,
                        "INVALID_INSTANCE",
                        "Generic error when the data source validation fails");
            }

        } catch (DhUserException bde) {
            // Rethrown as is, so the generic catch below does not rewrap it and replace its
            // message.
            throw bde;
        } catch (BadRequestToSourceException bre) {
            // A bad request from the source becomes a user error that carries the source's
            // response entity.
            throw new DhUserException("INVALID_INSTANCE",
                    "error",
                    bre.getResponseEntity());
        } catch (Exception e) {
            // Any other failure, including one from building the connector, is logged and reported
            // as 400 INVALID_INSTANCE with the original message.
            log.error("Generic invalid data source exception", e);
            throw new DhUserException(400,
                    "INVALID_INSTANCE",
                    e.getMessage());
        }
    }
}
