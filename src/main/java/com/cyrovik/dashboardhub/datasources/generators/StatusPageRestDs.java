/*
 * Turns a StatusPage datasource definition, under either product name in PRODUCTS, into a
 * token-type datasource and then checks it. generateDS copies the basic info and sets the product
 * to "statuspage". It packs id, url, options and product into a DsOptionsModel, serializes that to
 * JSON and stores the encrypted result as the token. It then calls validate, which runs the base
 * checks and asks a connector built from the new datasource whether the instance is valid.
 * validate turns every failure into a DhUserException.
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

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("StatusPage")
public class StatusPageRestDs extends DsGeneratorBase {
    private static final Logger log = LoggerFactory.getLogger(StatusPageRestDs.class);
    
    @Inject
    private Crypto mCrypto;
    
    @Inject
    private ConnectorsFactory connectorsFactory;
    
    @Inject
    private DHObjectMapper mapper;
    
    /**
     * match accepts both aliases, but generateDS always stores "statuspage".
     */
    private static final List<String> PRODUCTS = Arrays.asList("atlassian_statuspage", "statuspage");

    @Override
    public boolean match(DatasourceModel def) {
        // A null product is not in the list, so match returns false.
        return PRODUCTS.contains(def.getProduct());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception {
        DatasourceModel newDs = generateBasicInfoFrom(dsDef);
        
        newDs.setType("token");
        newDs.setProduct("statuspage");
        
        DsOptionsModel tokenData = new DsOptionsModel();
        
        tokenData.addOtherConfig("id", newDs.getId());
        tokenData.addOtherConfig("url", dsDef.getUrl());
        tokenData.addOtherConfig("options", options);
        tokenData.addOtherConfig("product", newDs.getProduct());

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);
        
        // Validation runs on the finished datasource, token included, so an invalid instance
        // throws here and no datasource is returned.
        validate(newDs, datasources);
        return newDs;
    }
    
    @Override
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {

        super.validate(dsDef, datasources);

        try {
            DHConnector connector = connectorsFactory.getConnector(dsDef);
            if(!connector.isValid()) throw new DhUserException(400, "INVALID_INSTANCE", "Generic error when the data source validation fails");
        }catch(DhUserException bde) {
            throw bde;
        }catch(BadRequestToSourceException bre) {
            throw new DhUserException("INVALID_INSTANCE", "error", bre.getResponseEntity());
        }catch(Exception e) {
            log.error("Generic invalid data source exception", e);
            throw new DhUserException(400, "INVALID_INSTANCE", e.getMessage());
        }
    }
}
