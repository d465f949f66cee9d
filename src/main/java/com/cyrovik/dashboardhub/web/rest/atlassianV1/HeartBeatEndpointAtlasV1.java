/*
 * Binds GET /heartbeat to the inherited heartbeat check and passes the dhsession header through
 * unchanged; anonymous callers are allowed, so the base method is reached even when no user is
 * logged in.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.web.rest.base.HeartBeat;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/heartbeat")
public class HeartBeatEndpointAtlasV1 extends HeartBeat {

    @Override
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @AnonymousAllowed
    public Response heartbeat(@NotNull @HeaderParam("dhsession") String dhSession) {
        return super.heartbeat(dhSession);
    }
}
