/*
 * Maps GET /proxy/requester, marked for unrestricted access and declaring JSON output, onto
 * RequesterProxyEndpoint in the same way as ProxyRequesterEndpointAtlasV1.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.customReports;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.customReports.RequesterProxyEndpoint;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/proxy")
@Produces("application/json")
public class RequesterProxyEndpointAtlasV2 extends RequesterProxyEndpoint {

    @GET
    @UnrestrictedAccess
    @Path("/requester")
    public Response proxyGet(@QueryParam("url") String url, @NotNull @HeaderParam("dhsession") String dhsession, @Context HttpServletRequest req) {
        // The base method answers 401 when the dhsession fails validation, otherwise it proxies
        // the address from the request's "url" parameter.
        return super.proxyGet(req, dhsession);
    }



}
