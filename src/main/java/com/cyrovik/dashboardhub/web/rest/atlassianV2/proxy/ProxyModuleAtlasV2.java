/*
 * Serves GET requests under "/resource" by passing whatever path follows to the inherited proxy
 * logic unchanged.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.proxy;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.proxy.ProxyModule;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("/resource")
public class ProxyModuleAtlasV2 extends ProxyModule {

    /**
     * The ".*" pattern also matches slashes, so a nested path like "a/b/c.js" arrives as one data
     * string.
     */
    @GET
    @Path("/{data:.*}")
    @Produces("*/*")
    @UnrestrictedAccess
    @Override
    public Response proxy(@PathParam("data") String data) {
        return super.proxy(data);
    }

}
