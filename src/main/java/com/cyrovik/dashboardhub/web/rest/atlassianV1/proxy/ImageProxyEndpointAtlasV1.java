/*
 * Serves GET /proxy/image without requiring login, passing the dsextraconfig header and the
 * request's URI info unchanged to the inherited image-proxy handler.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.proxy;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.proxy.ImageProxyEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/proxy/image")
public class ImageProxyEndpointAtlasV1 extends ImageProxyEndpoint {

    @GET
    @AnonymousAllowed
    @Override
    public Response get(@NotNull @HeaderParam("dsextraconfig") String dsExtraConfig, @Context UriInfo ui){
        return super.get(dsExtraConfig, ui);
    }
}
