/*
 * Exposes POST /board/memory/gadget, which takes a JSON body, parses it into a GadgetRequestModel
 * and delegates to MemoryGadgetEndpoint. The delegate's Response is passed through
 * ResponseBuilder.create. Unlike GadgetsRequestEndpointWrapper, it reads no session headers and
 * does no session validation before running the request.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.gadgetsRequester;

import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/board/memory/gadget")
public class MemoryGadgetEndpointWrapper {
    private static final Logger log = LoggerFactory.getLogger(MemoryGadgetEndpointWrapper.class);

    @Inject
    private MemoryGadgetEndpoint memoryGadgetEndpoint;
    @Inject
    private DHObjectMapper mapper;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response doRequest(String gadgetRequestRaw) {
        GadgetRequestModel gadgetRequest = null;
        try {
            // A body that fails to parse yields a parse-error response, and MemoryGadgetEndpoint
            // is not called.
            gadgetRequest = mapper.readValue(gadgetRequestRaw, GadgetRequestModel.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }

        Response resp = memoryGadgetEndpoint.doRequest(gadgetRequest);
        return ResponseBuilder.create(resp);
    }

}
