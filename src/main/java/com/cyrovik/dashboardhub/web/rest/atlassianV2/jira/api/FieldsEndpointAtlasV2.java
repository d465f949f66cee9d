/*
 * Serves GET /jira/v1/fields to anonymous callers and passes the datasourceinfo header straight to
 * the inherited get. The header is marked @NotNull for bean validation and otherwise arrives as
 * null when absent.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.jira.api;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.FieldsEndpoint;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/jira/v1/fields")
public class FieldsEndpointAtlasV2 extends FieldsEndpoint {


    @Override
    @GET
    @UnrestrictedAccess
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        return super.get(datasourceinfo);
    }
}
