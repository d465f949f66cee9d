/*
 * Handles a custom reports gadget request whose session comes from two headers. The JSON body is
 * parsed into a CustomReportsGadgetRequestModel, the tokens are validated against that parsed
 * request, and the request is then handed to CustomReportsGadgetRequestService. The service's
 * response is returned together with the headers produced by validation. Parsing must come first
 * because validation takes the parsed model.
 */
package com.cyrovik.dashboardhub.web.rest.base.customReports;

import com.cyrovik.dashboardhub.gadgetsRequesters.CustomReportsGadgetRequestService;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports.CustomReportsGadgetRequestModel;
import com.cyrovik.dashboardhub.services.DHSessionHandler;
import com.cyrovik.dashboardhub.services.PublicLinkSessionService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

/**
 * Gadgets Requester Controller Layer. Receives HTTP Requests for 
 * a custom reports gadget and passes them on to the
 * {@link CustomReportsGadgetRequestService}
 * 
 **/
public class CRGadgetRequesterEndpoint {

	@Inject
	private CustomReportsGadgetRequestService gadgetsRequestEndpoint;

	@Inject
	private DHObjectMapper mapper;

	@Inject
	private DHSessionHandler dhSessionHandler;
	@Inject
	private PublicLinkSessionService publicLinkSessionHandlerService;

	public Response doRequest(@HeaderParam("Dhsession") String dhSessionToken, @HeaderParam("Dhpublicsession") String dhPublicToken, String gadgetRequestRaw) {
		CustomReportsGadgetRequestModel gadgetRequest = null;

		try {
			gadgetRequest = mapper.readValue(gadgetRequestRaw, CustomReportsGadgetRequestModel.class);
		} catch (IOException e) {
			return ResponseBuilder.createParseErrorResponse(e);
		}
		
		Map<String, Object> sessionHeaders = new HashMap<>();

		try {
			// Any exception from validation, whatever its type, ends the call with a bare 401 and
			// no body, so the service is never reached.
			sessionHeaders = dhSessionHandler.validateDhSession(dhSessionToken,dhPublicToken, gadgetRequest);
		} catch (Exception e) {
			return ResponseBuilder.create(401).build();
		}

		Response resp = gadgetsRequestEndpoint.doRequest(gadgetRequest);

		// The map returned by validation is passed along with the service response, so headers
		// from the session check reach the client.
		return ResponseBuilder.create(resp, sessionHeaders);
	}

}
