/*
 * Builds a fixed, system-owned datasource for one product no matter what the caller passes. match
 * claims definitions whose product equals PRODUCT. generateDS ignores all of its arguments and
 * fills in a constant URL, name and credentials. It then seals the id, name, URL, product and
 * those credentials into an encrypted token. A new random id is drawn on each call, so two calls
 * give two different datasources.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component("dilbert")
public class DilbertDs implements Generator {
    public static final String PRODUCT = Product.DILBERT.value();
    private static final String BASE_URL = "https://feedsservice.amuniversal.com";
    /**
     * USER and PASS go into the datasource options under the username and password keys, and
     * through those options into the encrypted token.
     */
    private static final String USER = "<FEEDS_USERNAME>";
    private static final String PASS = "<FEEDS_PASSWORD>";
    @Inject
    private Crypto mCrypto;

    @Inject
    private DHObjectMapper mapper;

    @Override
    public boolean match(DatasourceModel def) {
        return PRODUCT.equals(def.getProduct());
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception {
        String id = UUID.randomUUID().toString();
        DatasourceModel newDs = new DatasourceModel();

        newDs.setProduct(PRODUCT);
        newDs.setUrl(BASE_URL);
        newDs.setName("dilbert-ds");
        newDs.setId(id);
        // Marked private and credited to a fixed system creator, not to any requesting user.
        newDs.setPrivate(true);
        newDs.setCreator("dh-system");
        newDs.setCreated(new Date());

        DsOptionsModel actualOptions = new DsOptionsModel();
        actualOptions.addOtherConfig("username", USER);
        actualOptions.addOtherConfig("password", PASS);
        newDs.setOptions(actualOptions);

        // The same options object that was set on newDs is nested in the token, so the credentials
        // sit both on the model and inside the encrypted payload.
        DsOptionsModel tokenData = generateDsOptions(newDs, actualOptions);

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);

        return newDs;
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

    /**
     * Checks nothing: any definition and list pass.
     */
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) { }
}
