/*
 * Serves custom-report gadget data while limiting which HTTP method a gadget may use. The first
 * doRequest resolves the stored gadget and puts the request's fetch options in the context. The
 * second overload checks the gadget and the license, then reads the allowed methods from the
 * datasource's token options. It validates the requested method against them before asking the
 * controller for data. Errors become responses: typed exceptions go through ResponseBuilder, and
 * anything else becomes an empty 500.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters;

import com.cyrovik.dashboardhub.controllers.gadgets.GadgetsRequesterController;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports.CustomReportsGadgetRequestModel;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports.FetchOptions;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports.Options;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Gadget Requester specific for custom reports and http methods
 */
@Service
public class CustomReportsGadgetRequestService{
    private static final Logger log = LoggerFactory.getLogger(CustomReportsGadgetRequestService.class);

    @Inject
    private GadgetsRequesterController controller;
    
    @Inject
    private DashboardHubPluginManager dhLicenseManager;
    
    @Inject
    private SecureGadgetDefProviderSrv securityCheckerSrv;
    
    @Inject
    private DatasourcesUtil dsUtils;

    /**
     * Package-private; missing fetch options fail with 400 before any method check.
     */
    void validateFetchOptions(FetchOptions fetchOptions, List<String> allowedMethods) throws GadgetRequesterException {
        if (fetchOptions == null) {
            throw new GadgetRequesterException("FetchOptions must be provided", 400);
        }

        final Options options = fetchOptions.getOptions();
        validateHttpMethod(options, allowedMethods);
    }
    private void validateHttpMethod(Options options, List<String> allowedMethods) throws GadgetRequesterException {
        // A missing method counts as GET, and the method is upper-cased so "post" matches "POST".
        // allowedMethods must therefore hold upper-case names, as getAllowedDatasourceMethods
        // produces.
        final String method = (options != null && options.getMethod() != null) ?
                options.getMethod().toUpperCase() : "GET";

        if (allowedMethods != null && !allowedMethods.isEmpty()) {
            if (!allowedMethods.contains(method)) {
                throw new GadgetRequesterException(
                        String.format("Method not allowed: %s. Allowed methods are: %s", method, String.join(", ", allowedMethods)), 400
                );
            }
        } else {
            // Default behavior: only GET allowed when no methods are explicitly defined
            if (!"GET".equals(method)) {
                throw new GadgetRequesterException(
                        String.format("Method not allowed: %s. Only GET is allowed by default.", method), 400
                );
            }
        }
    }
    /**
     * Example: options {methods: "get, Post"} give "GET,POST" and so [GET, POST]. No options, no
     * "methods" key or an empty value give [GET]. A value like "," gives an empty list, which
     * validateHttpMethod treats as GET only.
     */
    private List<String> getAllowedDatasourceMethods(DsOptionsModel dsOptions) {
        if(dsOptions == null || dsOptions.getOtherConfig() == null)
            return Collections.singletonList("GET");

        // Reads the "options" entry, the key the StatusPage generator writes into its token data;
        // a non-Map value is treated as empty.
        Object optionsObj = dsOptions.getOtherConfig().getOrDefault("options", Collections.emptyMap());
        Map<?, ?> options = (optionsObj instanceof Map) ? (Map<?, ?>) optionsObj : Collections.emptyMap();

        // Default methods to GET
        Object methodsValue = options.containsKey("methods") ? options.get("methods") : "GET";
        String allowedMethodsStr = String.valueOf(methodsValue).toUpperCase().replaceAll("\\s+", "");
        List<String> allowedMethodsList = allowedMethodsStr.isEmpty() ? Collections.singletonList("GET") :
                Arrays.stream(allowedMethodsStr.split(","))
                        .filter(method -> !method.isEmpty())
                        .collect(Collectors.toList());

        return allowedMethodsList;
    }

    public Response doRequest(CustomReportsGadgetRequestModel gadgetRequest) {
        try {
            GadgetModel gadget = securityCheckerSrv.checkAndGetStoredGadget(gadgetRequest);
            // The singleton map is immutable and holds only the fetch options, which the second
            // overload reads back by key.
            Map<String, Object> context = Collections.singletonMap(
                    "fetchOptions", gadgetRequest.getFetchOptions());
            return doRequest(gadget, gadgetRequest.getExtraParams(), context);
        }catch(GadgetRequesterException gre) {
            log.error("Problems with gadget request", gre);
            return ResponseBuilder.createErrorFrom(gre);
        }
    }
    
    public Response doRequest(GadgetModel gadget, List<String> extraParams, Map<String, Object> context) {
        try {
            if(gadget == null) throw new GadgetRequesterException("INVALID_GADGET", 400);
            if(!dhLicenseManager.isLicensed()) throw new GadgetRequesterException("License is not valid", 400);

            // Allowed methods come from options recovered from the datasource token, not from the
            // request.
            DsOptionsModel dsOptions = dsUtils.getSecretOptions(gadget.getConfig().getDatasource().getToken());
            List<String> allowedMethodsList = getAllowedDatasourceMethods(dsOptions);
            // A context without "fetchOptions" yields null, which validateFetchOptions rejects
            // with 400. A value of another type throws ClassCastException, which is answered as
            // 500.
            FetchOptions fetchOptions = (FetchOptions) context.get("fetchOptions");
            validateFetchOptions(fetchOptions, allowedMethodsList);

            Object data =  controller.getDataFor(gadget, gadget.getConfig().getDatasource(), extraParams, context);
            
            return ResponseBuilder.ok(data).build();
        }catch(DhUserException due) {
            return ResponseBuilder.createErrorResponseFrom(due);
        }catch(BadRequestToSourceException bre) {
            log.error("Request problems for a gadget request");
            return ResponseBuilder.createErrorFrom(bre);
        }catch(GadgetRequesterException gre) {
            log.error("Problems with gadget request", gre);
            return ResponseBuilder.createErrorFrom(gre);
        }catch(Exception e) {
            log.error("Problems with gadget request", e);
            // Unexpected failures are logged and returned as 500 with no body.
            return Response.status(500).build();
        }
    }
    
}
