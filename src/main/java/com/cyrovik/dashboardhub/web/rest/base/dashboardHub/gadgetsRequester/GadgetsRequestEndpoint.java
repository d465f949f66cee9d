/*
 * Contract for running a parsed gadget request and returning its Response, letting callers inject
 * it without naming an implementation.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.gadgetsRequester;

import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;

import javax.ws.rs.core.Response;

public interface GadgetsRequestEndpoint {

    public Response doRequest(GadgetRequestModel gadgetRequest);

}
