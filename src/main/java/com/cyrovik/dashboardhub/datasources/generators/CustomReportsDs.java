/*
 * Builds datasources for the custom reports product, where the user supplies a URL, request
 * settings and one of four authentication styles. generateOptions copies only the known settings
 * into a fresh options object, applying defaults and rejecting bad input with
 * BadDatasourceException. generateDS then encrypts those options into the token together with the
 * id, URL and product, and validates. Beyond the base checks, validation only requires that the
 * connectors factory yields a connector for the model.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.exceptions.BadDatasourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("customreports")
@SuppressWarnings({"rawtypes", "unchecked"})
public class CustomReportsDs extends DsGeneratorBase {

    private static final Logger log = LoggerFactory.getLogger(CustomReportsDs.class);

    private static final String PRODUCT_CR = Product.CUSTOM_REPORTS.value();
    // Allowed places for the API key are a request header or a query parameter.
    public static final List<String> API_TOKEN_ADD_TO_VALUES = Arrays.asList("header", "query");
    @Inject
    private Crypto mCrypto;
    @Inject
    private ConnectorsFactory connectorsFactory;
    @Inject
    private DHObjectMapper mapper;

    private static final List<String> PRODUCTS = Arrays.asList(PRODUCT_CR);
    // Methods are checked case-insensitively against this list.
    private static final List<String> VALID_METHODS = Arrays.asList("GET", "POST");

    public CustomReportsDs() {
    }

    @Override
    public boolean match(DatasourceModel def) {
        return PRODUCTS.contains(def.getProduct());
    }

    // Returns a new options object, and the input is only read.
    DsOptionsModel generateOptions(DsOptionsModel options) {

        // Add headers and params only if exist. Default to empty list
        DsOptionsModel finalOptions = new DsOptionsModel();
        // Absent or empty header and param lists become empty lists, so the token always carries
        // both keys.
        List<Map> headers = new LinkedList<>();
        List<Map> dsHeaders = options.getOption("headers", List.class);
        if (dsHeaders != null && !dsHeaders.isEmpty()) {
            headers.addAll(dsHeaders);
        }
        finalOptions.addOtherConfig("headers", headers);

        List<Map> params = new LinkedList<>();
        List<Map> dsParams = options.getOption("params", List.class);
        if (dsParams != null && !dsParams.isEmpty()) {
            params.addAll(dsParams);
        }
        finalOptions.addOtherConfig("params", params);

        // type selects the authentication branch below and must be non-null, since a switch on a
        // null String throws NullPointerException.
        String type = options.getOption("type", String.class);
        finalOptions.addOtherConfig("type", type);

        String methods = options.getOption("methods", String.class);
        if (methods != null && !methods.isEmpty()) {
            // The comma list is split without trimming: "get,POST" passes and is stored as given,
            // while "GET, POST" fails on " POST".
            List<String> methodList = Arrays.asList(methods.split(","));
            for (String method : methodList) {
                if (!VALID_METHODS.contains(method.toUpperCase())) {
                    throw new BadDatasourceException(String.format("Invalid datasource: unsupported method %s", method));
                }
            }
            finalOptions.addOtherConfig("methods", methods);
        } else {
            finalOptions.addOtherConfig("methods", "GET"); // Default GET
        }

        switch (type) {
            // noauth adds nothing beyond headers, params, type and methods.
            case "noauth":
                break;
            // Both username and password are required, and they are copied into the options
            // unchanged.
            case "basic": {
                String username = options.getOption("username");
                String password = options.getOption("password");
                if (username != null && password != null) {
                    finalOptions.addOtherConfig("username", username);
                    finalOptions.addOtherConfig("password", password);
                    break;
                } else {
                    throw new BadDatasourceException("Invalid datasource: basic auth without credentials");
                }
            }
            case "apikey": {
                String addTo = options.getOption("addTo");
                String key = options.getOption("key");
                String value = options.getOption("value");

                // addTo is checked before the credentials, so a missing addTo reports "addto value
                // not allowed: null" rather than missing credentials.
                if (!API_TOKEN_ADD_TO_VALUES.contains(addTo)) {
                    throw new BadDatasourceException(String.format("Invalid datasource: addto value not allowed: %s", addTo));
                }

                if (key != null && value != null) {
                    finalOptions.addOtherConfig("addTo", addTo);
                    finalOptions.addOtherConfig("key", key);
                    finalOptions.addOtherConfig("value", value);
                    break;
                } else {
                    throw new BadDatasourceException("Invalid datasource: apikey auth without credentials");
                }
            }
            // Only the presence of the token is checked, not its content.
            case "bearer": {
                String token = options.getOption("token");
                if (token == null) {
                    throw new BadDatasourceException("Invalid datasource: the token is not valid");
                }
                finalOptions.addOtherConfig("token", token);
                break;
            }
            // Any other type, for example oauth, is rejected as unsupported.
            default:
                throw new BadDatasourceException(String.format("Unsupported authentication type: %s", type));
        }
        return finalOptions;
    }

    @Override
    public DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options,
                                      Object req, Object res) throws Exception {
        DatasourceModel newDs = this.generateBasicInfoFrom(dsDef);
        // The stored type is the authentication type, such as basic or bearer, not a hosting type.
        newDs.setType(options.getOption("type"));
        newDs.setProduct(PRODUCT_CR);

        DsOptionsModel finalOptions = generateOptions(options);
        // Unlike the other generators, the token holds the definition's URL and the filtered
        // options, and no name.
        DsOptionsModel tokenData = new DsOptionsModel();

        tokenData.addOtherConfig("id", newDs.getId());
        tokenData.addOtherConfig("url", dsDef.getUrl());
        tokenData.addOtherConfig("options", finalOptions);
        tokenData.addOtherConfig("product", PRODUCT_CR);

        String token = mCrypto.encryptBackend(mapper.writeValueAsString(tokenData));
        newDs.setToken(token);

        // Option validation has already run in generateOptions, so only the base and connector
        // checks remain.
        this.validate(newDs, datasources);

        return newDs;
    }

    @Override
    public void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {
        super.validate(dsDef, datasources);

        // User errors pass through; any other exception is logged and wrapped as a 400
        // INVALID_INSTANCE error with its message.
        try {
            DHConnector connector = this.connectorsFactory.getConnector(dsDef);
            // A null connector means the factory does not support this definition.
            if (connector == null) {
                throw new DhUserException(400, "INVALID_INSTANCE",
                        "Data source definition not supported");
            }
        } catch (DhUserException dhe) {
            throw dhe;
        } catch (Exception e) {
            log.error("Generic invalid data source exception", e);
            throw new DhUserException(400, "INVALID_INSTANCE", e.getMessage());
        }
    }
}
