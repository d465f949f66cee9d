/*
 * Serves GET /heartbeat as JSON to any caller, anonymous included, forwarding the dhsession header
 * to the inherited heartbeat logic.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2;

import com.atlassian.annotations.security.UnrestrictedAccess;
import com.cyrovik.dashboardhub.web.rest.base.HeartBeat;

import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/heartbeat")
public class HeartBeatEndpointAtlasV2 extends HeartBeat {

    /**
     * Annotations are repeated because JAX-RS ignores inherited method annotations once the
     * overriding method declares any.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @UnrestrictedAccess
    @Override
    public Response heartbeat(@NotNull @HeaderParam("dhsession") String dhSession) {
        return super.heartbeat(dhSession);
    }
}
