/*
 * Maps POST /board/gadget to the inherited gadget requester for anonymous callers. The Dhsession
 * and Dhpublicsession headers and the raw JSON body pass unchanged to the parent's doRequest.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.gadgetsRequester;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.gadgetsRequester.GadgetsRequestEndpointWrapper;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/board/gadget")
public class GadgetsRequestEndpointWrapperAtlasV2 extends GadgetsRequestEndpointWrapper {

    @Override
    @POST
    @UnrestrictedAccess
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response doRequest(@HeaderParam("Dhsession") String dhSessionToken,
                              @HeaderParam("Dhpublicsession") String dhPublicToken,
                              String gadgetRequestRaw) {
        return super.doRequest(dhSessionToken, dhPublicToken, gadgetRequestRaw);
    }
}
