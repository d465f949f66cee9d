/*
 * GET /heartbeat always answers 200 with an empty body and does no other work.
 */
package com.cyrovik.dashboardhub.web.rest;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/heartbeat")
public class HeartBeat {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response heartbeat() {
        return Response.ok().build();
    }

}
