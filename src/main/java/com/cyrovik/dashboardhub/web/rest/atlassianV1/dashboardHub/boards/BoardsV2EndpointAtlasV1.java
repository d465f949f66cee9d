/*
 * Serves every inherited /v1/board route again under /v2/board, unchanged.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards;

import javax.ws.rs.Path;

@Path("/v2/board")
public class BoardsV2EndpointAtlasV1 extends BoardEndpointWrapperAtlasV1 {
}
