/*
 * Maps POST /board/customReportGadget to the inherited custom report gadget requester and opens it
 * to anonymous callers through @UnrestrictedAccess.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.customReports;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.customReports.CRGadgetRequesterEndpoint;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/board/customReportGadget")
public class CRGadgetRequestEndpointAtlasV2 extends CRGadgetRequesterEndpoint {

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
