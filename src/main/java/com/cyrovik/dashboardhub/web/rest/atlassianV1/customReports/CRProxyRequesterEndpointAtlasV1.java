/*
 * Exposes GET /proxy/requester with anonymous access allowed and hands the servlet request and the
 * dhsession header to the inherited proxy call.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.customReports;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.customReports.CRProxyRequesterEndpoint;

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
@Produces({"application/json"})
public class CRProxyRequesterEndpointAtlasV1 extends CRProxyRequesterEndpoint {

    @GET
    @Path("/requester")
    @AnonymousAllowed
    public Response get(
            @QueryParam("url") String url,
            @NotNull @HeaderParam("dhsession") String dhsession,
            @Context HttpServletRequest req) {
        // proxyGet takes the whole servlet request, so query parameters such as url reach it
        // through req rather than as a separate argument.
        return super.proxyGet(req, dhsession);
    }
}
