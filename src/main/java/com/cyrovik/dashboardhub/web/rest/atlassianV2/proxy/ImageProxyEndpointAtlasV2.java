/*
 * Serves GET /proxy/image by forwarding the dsextraconfig header and the request's UriInfo, which
 * carries its query parameters, to ImageProxyEndpoint.get. No @Produces is declared, so the
 * content type is whatever the returned Response sets.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.proxy;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.proxy.ImageProxyEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Image Proxy
 */
@Path("/proxy/image")
public class ImageProxyEndpointAtlasV2 extends ImageProxyEndpoint {

    @GET
    @UnrestrictedAccess
    @Override
    public Response get(@NotNull @HeaderParam("dsextraconfig") String dsExtraConfig, @Context UriInfo ui) {
        return super.get(dsExtraConfig, ui);
    }

}
