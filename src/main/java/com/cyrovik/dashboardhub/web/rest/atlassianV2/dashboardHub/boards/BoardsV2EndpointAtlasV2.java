/*
 * Serves every inherited board route again under the /v2/board prefix.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV2.dashboardHub.boards;

import javax.ws.rs.Path;

@Path("/v2/board")
public class BoardsV2EndpointAtlasV2 extends BoardEndpointWrapperAtlasV2 {
}
