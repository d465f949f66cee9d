/*
 * Lists and searches Confluence spaces for the datasource named by the encrypted datasourceinfo
 * header. Both methods resolve a ConfluenceConnector through the injected ConnectorsProvider, fill
 * a params map and an options map, and call the connector. The listing passes its result to
 * GenericJiraEndpoint.generateResponse, while the search returns the content along with the base
 * address, as CQLv2Endpoint does. Failures in either method are logged and answered with 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.confluence.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.web.rest.base.jira.api.GenericJiraEndpoint;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/confluence/v1/spaces")
public class SpaceEndpoint {
    private static final Logger log = LoggerFactory.getLogger(SpaceEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSpaces(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, GetSpacesRequest request) {
        try {
            ConfluenceConnector confluence = (ConfluenceConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            Map options = new HashMap();
            // The all option is set to true here and to false in searchSpaces.
            options.put("all", true);

            Map params = new HashMap();
            params.put("status", "current");
            // Keys are added only when both the request and a non-empty key list are present. A
            // null body, null keys or an empty list all leave status=current as the only
            // parameter.
            if (request != null && request.getKeys() != null && !request.getKeys().isEmpty()) {
                params.put("keys", request.getKeys());
            }
            return GenericJiraEndpoint.generateResponse(confluence.getSpaces(params, options));
        } catch (Exception e) {
            log.error("Problems getting boards", e);
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }

    @GET
    @Path("/search")
    @Produces(MediaType.APPLICATION_JSON)
    public Response searchSpaces(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @QueryParam("searchTerm") String searchTerm, @QueryParam("limit") Integer limit) {
        try {
            ConfluenceConnector confluence = (ConfluenceConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            Map params = new HashMap();
            params.put("searchTerm", searchTerm);
            // A missing limit becomes 10. Any other value, including 0 or a negative number,
            // passes through unchanged.
            params.put("limit", limit == null ? 10 : limit);

            Map options = new HashMap();
            options.put("all", false);
            List content = confluence.searchCQL(params, options);
            // Uses the same derivation as CQLv2Endpoint: the part of the URL before the first
            // "/wiki", or the whole URL if it has none.
            String link = confluence.getURL().split("/wiki")[0];

            Map data = new HashMap();
            data.put("content", content);
            data.put("link", link);
            return ResponseBuilder
                    .ok(data)
                    .build();
        } catch (Exception e) {
            log.error("Problems searching spaces", e);
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }
}
