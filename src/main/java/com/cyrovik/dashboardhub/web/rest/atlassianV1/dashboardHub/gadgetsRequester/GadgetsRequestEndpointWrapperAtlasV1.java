/*
 * Exposes POST /board/gadget as a JSON endpoint that anonymous callers can reach. Each request is
 * handed unchanged to the shared gadget request handler in the base class, and that handler's
 * Response is returned as is.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.gadgetsRequester;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.gadgetsRequester.GadgetsRequestEndpointWrapper;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Get gadgets data rest endpoint for Atlassian
 *
 */
@Path("/board/gadget")
public class GadgetsRequestEndpointWrapperAtlasV1 extends GadgetsRequestEndpointWrapper {

    /**
     * Neither session header is required at the HTTP level, so a request that omits one reaches
     * the base method with null for it. The body arrives as an unparsed JSON string.
     */
    @Override
    @POST
    @AnonymousAllowed
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response doRequest(@HeaderParam("Dhsession") String dhSessionToken,
                              @HeaderParam("Dhpublicsession") String dhPublicToken,
                              String gadgetRequestRaw) {
        return super.doRequest(dhSessionToken, dhPublicToken, gadgetRequestRaw);
    }

}
