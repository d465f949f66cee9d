/*
 * Serves GET /resource/{anything} without requiring login and hands the captured path remainder to
 * the inherited proxy method, which builds the response.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.proxy;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.proxy.ProxyModule;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/resource")
public class ProxyModuleAtlasV1 extends ProxyModule {

    @GET
    @Path("/{data:.*}")
    @Produces({MediaType.WILDCARD})
    @AnonymousAllowed
    @Override
    public Response proxy(@PathParam("data") String data){
        return super.proxy(data);
    }
}
