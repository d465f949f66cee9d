/*
 * A Spring service that turns gadget data requests into JAX-RS responses. The request-model
 * overload asks the controller to locate the gadget and its datasource, then hands off to the
 * gadget overload with an empty context. That overload first checks the plugin licence and then
 * fetches data for the gadget's configured datasource. Failures become HTTP responses: a source
 * rejection forwards the source's status and body, a GadgetRequesterException uses its own code
 * with {"error": message}, and anything else is an empty 500.
 */
package com.cyrovik.dashboardhub.web.rest.dashboardHub.gadgetsRequester;

import com.cyrovik.dashboardhub.controllers.GadgetsRequesterController;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GadgetsRequestEndpointService {
    private static final Logger log = LoggerFactory.getLogger(GadgetsRequestEndpointService.class);

    @Inject
    private GadgetsRequesterController controller;

    @Inject
    private DashboardHubPluginManager dhLicenseManager;

    /**
     * Only lookup failures are caught here; errors while fetching data are handled inside the
     * delegate overload.
     */
    public Response doRequest(GadgetRequestModel gadgetRequest) {	try {
        GadgetModel gadget = this.controller.findGadgetWithDatasource(gadgetRequest);
        return doRequest(gadget, gadgetRequest.getExtraParams(), Collections.emptyMap());
    } catch (GadgetRequesterException gre) {
        log.error("Problems with gadget request", gre);
        return Response.status(gre.getCode()).entity(createErrorMessage(gre)).build();
    }
}

    public Response doRequest(GadgetModel gadget, List<String> extraParams, Map context) {
        try {
            // The licence failure is thrown inside the try so the GadgetRequesterException handler
            // below turns it into 400 with {"error":"License is not valid"}.
            if (!dhLicenseManager.isLicensed()) {
                throw new GadgetRequesterException("License is not valid", 400);
            }
            Object data = this.controller.getDataFor(gadget, gadget.getConfig().getDatasource(), extraParams, context);

            return Response.ok(data).build();
        } catch (BadRequestToSourceException bre) {
            log.error("Request problems for a gadget request");
            // The exception's own body is preferred. Only when it is null does the body of the
            // wrapped response entity get forwarded.
            Object entity = bre.getBody() != null ? bre.getBody() : bre.getResponseEntity().getBody();
            return Response.status(bre.getStatusCode()).entity(entity).build();
        } catch (GadgetRequesterException gre) {
            log.error("Problems with gadget request", gre);
            return Response.status(gre.getCode()).entity(createErrorMessage(gre)).build();
        } catch (Exception e) {
            log.error("Problems with gadget request", e);
            return Response.status(500).build();
        }
    }

    /**
     * Builds the single-key error body, for example {"error":"License is not valid"}. A null
     * exception message is stored as a null value, which HashMap accepts.
     */
    Map<String, String> createErrorMessage(GadgetRequesterException gre) {
        Map<String, String> response = new HashMap<>();
        response.put("error", gre.getMessage());
        return response;
    }
}
