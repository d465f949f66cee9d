/*
 * Builds datasources for the atlassian_insight product. generateDS copies basic info from the
 * definition, derives the hosting type, stores an encrypted JSON token of id, name, url, product
 * and options, and then validates the result. Validation runs the base checks and then asks a
 * connector built from the new model whether the instance is valid, and connector problems surface
 * as 400 INVALID_INSTANCE user errors.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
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

@Component("AtlassianInsight")
@SuppressWarnings({"rawtypes", "unchecked"})
public class AtlassianInsightRestDs extends DsGeneratorBase {

    private static final Logger log = LoggerFactory.getLogger(AtlassianInsightRestDs.class);

    public static final String PRODUCT = "atlassian_insight";

    @Inject
    private Crypto mCrypto;
    @Inject
    private ConnectorsFactory connectorsFactory;
    @Inject
    private DHObjectMapper mapper;

    public AtlassianInsightRestDs() {
    }

    @Override
    public boolean match(DatasourceModel def) {
        return PRODUCT.equals(def.getProduct());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options,
                                      Object req, Object res) throws Exception {
        DatasourceModel newDs = this.generateBasicInfoFrom(dsDef);
        newDs.setType(getType(dsDef));
        newDs.setProduct(PRODUCT);

        // Token fields are read from newDs after basic info is copied, so id and name come from
        // generateBasicInfoFrom.
        DsOptionsModel tokenData = generateDsOptions(newDs, options);

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);

        // Validation runs after the token is set, so the connector is built from the complete
        // model.
        this.validate(newDs, datasources);

        return newDs;
    }

    String getType(DatasourceModel ds) {
        // hostType must be present, since switching on a null String throws NullPointerException;
        // unknown values fall back to cloud.
        String hostType = ds.getOptions().getOption("hostType");

        switch (hostType) {
            case "self":
                return "self";
            case "datacenter":
                return "datacenter";
            case "cloud":
            default:
                return "cloud";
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
        super.validate(dsDef, datasources);

        // User errors pass through as thrown; any other exception is logged and rethrown as a 400
        // INVALID_INSTANCE error carrying its message.
        try {
            DHConnector connector = this.connectorsFactory.getConnector(dsDef);
            if (!connector.isValid()) {
                throw new DhUserException(400, "INVALID_INSTANCE",
                                          "Generic error when the data source validation fails");
            }
        } catch (DhUserException dhe) {
            throw dhe;
        } catch (Exception e) {
            log.error("Generic invalid data source exception", e);
            throw new DhUserException(400, "INVALID_INSTANCE", e.getMessage());
        }
    }
}
