/*
 * Builds datasources for the BigPicture product, whose product string comes from
 * BigPictureConnector. generateDS copies basic info, derives the hosting type, stores an encrypted
 * JSON token of id, name, url, product and options, and then validates the result. Validation runs
 * the base checks plus a connector isValid check, and connector problems are reported as 400
 * INVALID_INSTANCE user errors.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.exceptions.BadDatasourceException;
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

@Component("BigPicture")
@SuppressWarnings({"rawtypes", "unchecked"})
public class BigPictureRestDs extends DsGeneratorBase {

    private static final Logger log = LoggerFactory.getLogger(BigPictureRestDs.class);

    public static final String PRODUCT = BigPictureConnector.PRODUCT;

    @Inject
    private Crypto mCrypto;
    @Inject
    private ConnectorsFactory connectorsFactory;
    @Inject
    private DHObjectMapper mapper;

    public BigPictureRestDs() {
    }

    @Override
    public boolean match(DatasourceModel def) {
        return PRODUCT.equals(def.getProduct());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options,
                                      Object req, Object res) throws Exception {
        DatasourceModel newDs = this.generateBasicInfoFrom(dsDef);
        String type = getType(dsDef);
        newDs.setType(type);
        newDs.setProduct(PRODUCT);

        // Token fields come from newDs, so they reflect what generateBasicInfoFrom copied rather
        // than the raw definition.
        DsOptionsModel tokenData = generateDsOptions(newDs, options);

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);

        // Validation follows token creation so the connector is built from the complete model; on
        // failure the exception reaches the caller and no model is returned.
        this.validate(newDs, datasources);

        return newDs;
    }

    String getType(DatasourceModel ds) {
        // hostType must be non-null, since a switch on a null String throws NullPointerException;
        // unlike the Insight generator, unknown values default to datacenter.
        String hostType = ds.getOptions().getOption("hostType");

        switch (hostType) {
            case "cloud":
                return "cloud";
            case "self":
                return "self";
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
        super.validate(dsDef, datasources);

        // DhUserException and BadDatasourceException keep their own type; every other exception is
        // logged and turned into a 400 INVALID_INSTANCE error with its message.
        try {
            DHConnector connector = this.connectorsFactory.getConnector(dsDef);
            // A connector that reports itself invalid gives a 400 with a generic message.
            if (!connector.isValid()) {
                throw new DhUserException(400, "INVALID_INSTANCE",
                                          "Generic error when the data source validation fails");
            }
        } catch (DhUserException | BadDatasourceException bde) {
            throw bde;
        } catch (Exception e) {
            log.error("Generic invalid data source exception", e);
            throw new DhUserException(400, "INVALID_INSTANCE", e.getMessage());
        }
    }
}
