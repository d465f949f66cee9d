/*
 * Serves GET /proxy/requester to anonymous callers by handing the injected servlet request and the
 * dhsession header to the inherited proxyGet.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.customReports;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.customReports.CRProxyRequesterEndpoint;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/proxy")
@Produces({MediaType.APPLICATION_JSON})
public class CRProxyRequesterEndpointAtlasV2 extends CRProxyRequesterEndpoint {

    // The class-level @Produces gives this method its JSON response type, since the method
    // declares none itself.
    @GET
    @UnrestrictedAccess
    @Path("/requester")
    public Response get(@QueryParam("url") String url,
                        @NotNull @HeaderParam("dhsession") String dhsession,
                        @Context final HttpServletRequest req) {

        return super.proxyGet(req, dhsession);
    }

}
