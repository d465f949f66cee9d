/*
 * Serves GET /jira/v1/priority to anonymous callers by calling the inherited method named
 * getStatus with the datasourceinfo header.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.jira.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.PriorityEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/jira/v1/priority")
public class PriorityEndpointAtlasV2 extends PriorityEndpoint {

    @Override
    @GET
    @UnrestrictedAccess
    @Produces({MediaType.APPLICATION_JSON})
    public Response getStatus(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.getStatus(datasourceinfo);
    }
}
