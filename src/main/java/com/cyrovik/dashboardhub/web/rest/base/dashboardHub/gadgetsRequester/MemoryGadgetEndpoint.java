/*
 * Runs a gadget request in two steps. It first resolves and checks the gadget through
 * SecureGadgetDefProviderSrv, then executes it with GadgetsRequestService using the request's
 * extra parameters and an empty map as the third argument. A GadgetRequesterException during
 * lookup is logged and turned into an error response, so the request service is reached only with
 * a gadget returned by the checker.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.gadgetsRequester;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetsRequestService;
import com.cyrovik.dashboardhub.gadgetsRequesters.SecureGadgetDefProviderSrv;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.Collections;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MemoryGadgetEndpoint {
    private static final Logger log = LoggerFactory.getLogger(MemoryGadgetEndpoint.class);

    @Inject
    private GadgetsRequestService grService;
    @Inject
    private SecureGadgetDefProviderSrv grSecurityCheckerSrv;


    public Response doRequest(GadgetRequestModel gadgetRequest) {
        GadgetModel gadget = null;
        // build gadget
        try {
            // Failures of the lookup arrive as GadgetRequesterException; other exceptions are not
            // caught here and propagate to the caller.
            gadget = grSecurityCheckerSrv.checkAndGetGadgetByRequest(gadgetRequest);
        } catch (GadgetRequesterException e) {
            log.error("Problems getting the gadget related to the ", e);
            return ResponseBuilder.createErrorFrom(e);
        }

        return grService.doRequest(gadget, gadgetRequest.getExtraParams(), Collections.emptyMap());
    }

}
