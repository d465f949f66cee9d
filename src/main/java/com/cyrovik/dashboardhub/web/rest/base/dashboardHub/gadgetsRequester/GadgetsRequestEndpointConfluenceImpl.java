/*
 * Implements the gadget request contract by passing the request unchanged to GadgetsRequestService
 * and returning its Response as is, adding no checks or wrapping of its own.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.gadgetsRequester;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetsRequestService;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GadgetsRequestEndpointConfluenceImpl implements GadgetsRequestEndpoint {
    private static final Logger log = LoggerFactory.getLogger(GadgetsRequestEndpointConfluenceImpl.class);

    @Inject
    private GadgetsRequestService gadgetsRequester;

    /**
     * Parsing and session checks are left to callers such as GadgetsRequestEndpointWrapper.
     */
    @Override
    public Response doRequest(GadgetRequestModel gadgetRequest) {
        return gadgetsRequester.doRequest(gadgetRequest);
    }

}
