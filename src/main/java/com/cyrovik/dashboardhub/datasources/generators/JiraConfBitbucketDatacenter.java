/*
 * Creates datacenter-hosted datasources for the same three products. match needs non-null options
 * that mark datacenter hosting. generateDS copies the common fields through the base class and
 * sets the datacenter type. It then encrypts a token with the id, URL, caller options and a
 * datacenter flag, and validates the finished model. validate applies the base checks, then a
 * connector check, mapping connector failures to DhUserException.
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

@Component("JiraConfBitbucketDatacenter")
public class JiraConfBitbucketDatacenter extends DsGeneratorBase {
    private static final Logger log = LoggerFactory.getLogger(JiraConfBitbucketDatacenter.class);

    @Inject
    private Crypto mCrypto;

    @Inject
    private ConnectorsFactory connectorsFactory;

    @Inject
    private DHObjectMapper mapper;

    static final List<String> PRODUCTS = Arrays.asList(Product.JIRA.value(), Product.CONFLUENCE.value(), Product.BITBUCKET.value());

    /**
     * Matches when an option keyed by the datacenter value exists (its content is not checked,
     * only that it is present), or when the hostType option equals the datacenter value.
     */
    @Override
    public boolean match(DatasourceModel def) {
        DsOptionsModel options = def.getOptions();
        return PRODUCTS.contains(def.getProduct())
            && options != null
            && (options.getOption(ProductHosting.DATACENTER.value(), String.class) != null
                || ProductHosting.DATACENTER.value().equals(options.getOption("hostType")));
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception {
        DatasourceModel newDs = generateBasicInfoFrom(dsDef);
        newDs.setType(ProductHosting.DATACENTER.value());

        DsOptionsModel tokenData = new DsOptionsModel();
        tokenData.addOtherConfig("id", newDs.getId());
        // The URL comes from the raw definition rather than the trimmed copy on newDs, so any
        // surrounding spaces stay in the token.
        tokenData.addOtherConfig("url", dsDef.getUrl());
        tokenData.addOtherConfig("options", options);
        // Unlike the cloud token there is no hostType entry; the flag keyed by the datacenter
        // value is the only hosting marker.
        tokenData.addOtherConfig(newDs.getType(), true);

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);
        // Runs after the token is set, so the connector gets the complete model; any failure
        // throws and no datasource is returned.
        validate(newDs, datasources);

        return newDs;
    }

    @Override
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {
        // A blank URL or a case-insensitive name clash throws a plain RuntimeException before the
        // connector is built.
        super.validate(dsDef, datasources);
        try {
            DHConnector connector = connectorsFactory.getConnector(dsDef);

            if (!connector.isValid()) {
                throw new DhUserException(400,
                        "INVALID_INSTANCE",
                        "Generic error when the data source validation fails");
            }

        } catch (DhUserException bde) {
            // Passed through unchanged so the generic catch does not rewrap it.
            throw bde;
        } catch (BadRequestToSourceException bre) {
            // A bad request from the source becomes a user error carrying the source's response
            // entity.
            throw new DhUserException("INVALID_INSTANCE",
                    "error",
                    bre.getResponseEntity());
        } catch (Exception e) {
            // Any other failure, including one from building the connector, is logged and reported
            // as 400 INVALID_INSTANCE with its message.
            log.error("Generic invalid data source exception", e);
            throw new DhUserException(400,
                    "INVALID_INSTANCE",
                    e.getMessage());
        }
    }
}
