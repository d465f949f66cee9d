/*
 * Handles gadget requests in three steps. It parses the raw JSON body into a GadgetRequestModel,
 * validates the session headers against that request through DHSessionHandler, and only then
 * delegates to the injected GadgetsRequestEndpoint. The headers returned by validation are passed,
 * together with the delegate's Response, to ResponseBuilder.create. The order matters because
 * validation needs the parsed request.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.gadgetsRequester;

import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.services.DHSessionHandler;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GadgetsRequestEndpointWrapper {
    private static final Logger log = LoggerFactory.getLogger(GadgetsRequestEndpointWrapper.class);

    @Inject
    private GadgetsRequestEndpoint gadgetsRequestEndpoint;
    @Inject
    private DHObjectMapper mapper;
    @Inject
    private DHSessionHandler dhSessionHandler;

    public Response doRequest(
            @HeaderParam("Dhsession") String dhSessionToken,
            @HeaderParam("Dhpublicsession") String dhPublicToken,
            String gadgetRequestRaw) {

        GadgetRequestModel gadgetRequest = null;
        try {
            // Malformed JSON returns a parse-error response before any session check runs.
            gadgetRequest = mapper.readValue(gadgetRequestRaw, GadgetRequestModel.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }
        // Validate the session headers before running the request
        Map<String, Object> sessionHeaders = new HashMap<>();
        try {
            // Any exception from validation becomes a bare 401, and the gadget request is never
            // run.
            sessionHeaders = dhSessionHandler.validateDhSession(dhSessionToken, dhPublicToken, gadgetRequest);
        } catch (Exception e) {
            return ResponseBuilder.create(401).build();
        }
        // Reached only after validation succeeded; its returned headers accompany the delegate's
        // response.
        Response resp = gadgetsRequestEndpoint.doRequest(gadgetRequest);
        return ResponseBuilder.create(resp, sessionHeaders);
    }

}
