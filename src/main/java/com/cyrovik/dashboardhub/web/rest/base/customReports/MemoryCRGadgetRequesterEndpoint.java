/*
 * Handles a POST of a custom reports gadget request to the in-memory board path. The JSON body is
 * parsed into a CustomReportsGadgetRequestModel, and SecureGadgetDefProviderSrv checks it and
 * returns the GadgetModel to run. CustomReportsGadgetRequestService then executes that gadget with
 * the request's extra parameters and fetch options. No session token is read here, and no session
 * headers are added to the result.
 */
package com.cyrovik.dashboardhub.web.rest.base.customReports;

import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.gadgetsRequesters.CustomReportsGadgetRequestService;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.SecureGadgetDefProviderSrv;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports.CustomReportsGadgetRequestModel;
import com.cyrovik.dashboardhub.services.DHSessionService;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gadgets Requester Controller Layer. Receives HTTP Requests for
 * a custom reports gadget held in memory and passes them on to the
 * {@link CustomReportsGadgetRequestService}
 *
 **/
@Path("/board/memory/customReportGadget")
public class MemoryCRGadgetRequesterEndpoint {

	private static final Logger log = LoggerFactory.getLogger(MemoryCRGadgetRequesterEndpoint.class);

	@Inject
	private CustomReportsGadgetRequestService crGadgetRequestService;

	@Inject
	private DHObjectMapper mapper;

	@Inject
	private DHSessionService dhSessionService;


	@Inject
	private DHUserService dhUserService;

	@Inject
	private SecureGadgetDefProviderSrv  grSecurityCheckerSrv;

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response doRequest(String gadgetRequestRaw) {
		CustomReportsGadgetRequestModel gadgetRequest = null;

		try {
			gadgetRequest = mapper.readValue(gadgetRequestRaw, CustomReportsGadgetRequestModel.class);
		} catch (IOException e) {
			return ResponseBuilder.createParseErrorResponse(e);
		}

		GadgetModel gadget = null;
		try {
			// The gadget comes from the checker itself, so a request that fails its checks never
			// reaches the service.
			gadget = grSecurityCheckerSrv.checkAndGetGadgetByRequest(gadgetRequest);
		} catch (GadgetRequesterException e) {
			// A GadgetRequesterException is logged at error level and converted by
			// createErrorFrom. A DhUserException is logged only at debug level and converted by
			// createErrorResponseFrom.
			log.error("Problems getting the gadget related to the ", e);
			return ResponseBuilder.createErrorFrom(e);
		}catch (DhUserException due) {
			log.debug("Problems getting the gadget related to a DHUserException ", due);
			return ResponseBuilder.createErrorResponseFrom(due);
		}
		// singletonMap gives an immutable one-entry context keyed fetchOptions; a null fetch
		// options value is allowed and still passed on.
		final Map<String, Object> context = Collections.singletonMap("fetchOptions",gadgetRequest.getFetchOptions());

		// The service's response is returned as is.
		return crGadgetRequestService.doRequest(gadget, gadgetRequest.getExtraParams(),context);
	}
}
