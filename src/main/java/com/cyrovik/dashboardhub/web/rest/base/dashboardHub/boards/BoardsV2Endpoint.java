package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards;

import javax.ws.rs.Path;

/**
 * Exposes every inherited board operation again under the /v2/board path.
 */
@Path("/v2/board")
public class BoardsV2Endpoint extends BoardEndpointWrapper {
}
