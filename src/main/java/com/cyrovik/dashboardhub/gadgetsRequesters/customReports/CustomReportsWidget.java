/*
 * Sends one HTTP request, described by fetch options in the context, to a custom-report datasource
 * and returns the response body. init stores the fetch options and the connector. It also collects
 * the datasource's headers and query parameters, first from a nested "options" map and then from
 * the top level. getData rebuilds the request URL onto the datasource's scheme, host, port and
 * base path. It then picks the method and layers the headers. Parameters go in the query string
 * for GET, or else in a JSON body. init must run before getData, because getData reads the state
 * that init fills.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.customReports;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.factories.CustomReportsConnectorFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.CustomReportConnector;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports.FetchOptions;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

public class CustomReportsWidget implements GadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(CustomReportsWidget.class);

    @Inject
    private ConnectorsProvider provider;

    @Inject
    private CustomReportsConnectorFactory connectorFactory;

    @Inject
    private DatasourcesUtil datasourcesUtil;

    @Inject
    private DHObjectMapper mapper;

    private CustomReportConnector mConnector;

    private FetchOptions mFetchOptions;

    /**
     * Filled by init and copied per request. Headers are keyed by name, so a later entry with the
     * same name replaces an earlier one.
     */
    private Map<String, String> dsHeaders = new HashMap<>();
    /**
     * Each key holds a one-element list, because put replaces the whole list. A repeated key
     * therefore keeps its last value.
     */
    private MultiValueMap dsParams = new LinkedMultiValueMap();

    @SuppressWarnings("unchecked")
    @Override
    public void init(DatasourceModel datasource, Map context) {
        // getData dereferences this, so the context must carry a FetchOptions under
        // "fetchOptions".
        mFetchOptions = (FetchOptions) context.get("fetchOptions");

        mConnector = (CustomReportConnector) connectorFactory.createConnector(datasource);
        if (mConnector == null) {
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + this.getClass().getName());
        }

        DsOptionsModel dsOptions = datasource.getOptions();
        if (dsOptions == null) {
            // When the datasource carries no options, they are loaded by its token instead.
            dsOptions = datasourcesUtil.getSecretOptions(datasource.getToken());
        }
        Map otherOptions = (Map) dsOptions.getOtherConfig().getOrDefault("options", null);
        if (otherOptions != null) {
            List<Map> headers = (List<Map>) otherOptions.getOrDefault("headers", null);
            if (headers != null) {
                // Entries missing either "key" or "value" are skipped.
                headers.stream().forEach(header -> {
                    String key = (String) header.get("key");
                    String value = (String) header.get("value");
                    if (key != null && value != null) {
                        dsHeaders.put(key, value);
                    }
                });
            }
            List<Map> params = (List<Map>) otherOptions.getOrDefault("params", null);
            if (params != null) {
                params.stream().forEach(param -> {
                    String key = (String) param.get("key");
                    String value = (String) param.get("value");
                    if (key != null && value != null) {
                        dsParams.put(key, Arrays.asList(value));
                    }
                });
            }
        }

        // Top-level entries are read after the nested ones, so they win on the same key. For
        // example, a nested X-A=1 and a top-level X-A=2 leave 2.
        List<Map> directHeaders = (List<Map>) dsOptions.getOtherConfig().getOrDefault("headers", null);
        if (directHeaders != null) {
            directHeaders.stream().forEach(header -> {
                String key = (String) header.get("key");
                String value = (String) header.get("value");
                if (key != null && value != null) {
                    dsHeaders.put(key, value);
                }
            });
        }
        List<Map> directParams = (List<Map>) dsOptions.getOtherConfig().getOrDefault("params", null);
        if (directParams != null) {
            directParams.stream().forEach(param -> {
                String key = (String) param.get("key");
                String value = (String) param.get("value");
                if (key != null && value != null) {
                    dsParams.put(key, Arrays.asList(value));
                }
            });
        }
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        CustomReportConnector.RequestConfig config = new CustomReportConnector.RequestConfig();

        try {
            // Both strings must parse as URIs, or the whole block fails as a bad configuration.
            URI dsURI = new URI(mConnector.getURL());
            URI fetchedURI = new URI(mFetchOptions.getUri());
    
            UriComponentsBuilder builder = UriComponentsBuilder
                .fromUriString(mFetchOptions.getUri());
            builder.replacePath(dsURI.getPath() + fetchedURI.getPath());
            builder.scheme(dsURI.getScheme());
            builder.host(dsURI.getHost());
            // A datasource URL without a port gives -1 here.
            builder.port(dsURI.getPort());

            // The built URL is percent-decoded before use, so encoded characters reach the
            // connector in literal form.
            config.setUrl(URLDecoder.decode(builder.build().toUriString(), StandardCharsets.UTF_8.toString()));
        } catch (Exception e) {
            throw new GadgetBadConfigException("Problems with the gadget configuration", e);
        }
        // Defaults to GET. A configured method name must match a MethodType constant exactly, or
        // valueOf throws outside the try block.
        config.setMethod(Request.MethodType.GET);
        if (mFetchOptions.getOptions().getMethod() != null) {
            config.setMethod(Request.MethodType.valueOf(mFetchOptions.getOptions().getMethod()));
        }

        // Works on a copy so that per-request headers never leak into dsHeaders across calls.
        Map<String, String> headers = new HashMap<>(dsHeaders);
        config.setHeaders(headers);
        // Precedence runs from datasource headers, to these two JSON headers, to the gadget's own
        // headers. Gadget headers with null or empty values are skipped, so they cannot blank out
        // a lower layer.
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        if (mFetchOptions.getOptions().getHeaders() != null) {
            mFetchOptions.getOptions().getHeaders().forEach((key, value) -> {
                if (value != null && !value.isEmpty()) {
                    headers.put(key, value);
                }
            });
        }

        // GET sends the datasource parameters as the query and no body.
        if (config.getMethod() == Request.MethodType.GET) {
            config.setParams(dsParams);
            config.setBody(null);
        } else {
            // For other methods, an explicit non-empty body wins. Otherwise the datasource
            // parameters are turned into a flat JSON object. If there are no parameters either, no
            // body is set.
            if (mFetchOptions.getOptions().getBody() != null && !mFetchOptions.getOptions().getBody().isEmpty()) {
                config.setBody(mFetchOptions.getOptions().getBody());
            } else if (!dsParams.isEmpty()) {
                try {
                    Map<String, String> paramsMap = new HashMap<>();
                    dsParams.forEach((key, values) -> {
                        // Only the first value of each key is kept, e.g. {a: [1]} becomes
                        // {"a":"1"}. Empty lists and null keys or values are left out.
                        if (values instanceof List && !((List<?>) values).isEmpty()) {
                            Object firstValue = ((List<?>) values).get(0);
                            if (firstValue != null && key != null) {
                                paramsMap.put(key.toString(), firstValue.toString());
                            }
                        }
                    });
                    config.setBody(mapper.writeValueAsString(paramsMap));
                } catch (Exception e) {
                    // A serialization failure only logs a warning, and the request is still sent
                    // without a body.
                    log.warn("Failed to serialize params as JSON body", e);
                }
            }
        }

        ResponseEntity response = mConnector.executeRequest(config);
        // The status is checked before the body is returned, with "FAILED_REQUEST" passed as the
        // error key.
        ResponseChecker.checkStatusWithDhUserErrorHandler(response, "FAILED_REQUEST");
        return response.getBody();
    }
}
