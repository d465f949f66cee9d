/*
 * Serves GET /jira/v1/globalConfiguration to anonymous callers and returns whatever the inherited
 * get produces for the datasourceinfo header value.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.jira.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.GlobalConfigurationEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/jira/v1/globalConfiguration")
public class GlobalConfigurationEndpointAtlasV2 extends GlobalConfigurationEndpoint {

    @Override
    @GET
    @UnrestrictedAccess
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.get(datasourceinfo);
    }
}
