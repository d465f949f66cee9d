/*
 * Binds POST /board/customReportGadget to the inherited gadget request handler, forwarding both
 * session headers and the raw JSON body as received.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.customReports;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.customReports.CRGadgetRequesterEndpoint;

import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/board/customReportGadget")
public class CRGadgetRequestEndpointAtlasV1 extends CRGadgetRequesterEndpoint {

    @Override
    @POST
    @AnonymousAllowed
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response doRequest(
            @HeaderParam("Dhsession") String dhSessionToken,
            @HeaderParam("Dhpublicsession") String dhPublicToken,
            String gadgetRequestRaw
    ) {
        return super.doRequest(dhSessionToken, dhPublicToken, gadgetRequestRaw);
    }

}
