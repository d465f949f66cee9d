/*
 * Runs a CQL query with the same fixed expand list and page type as the v1 endpoint, but with a
 * limit of 100. It returns a map that holds the content list under "content" and the part of the
 * connector URL before "/wiki" under "link".
 */
package com.cyrovik.dashboardhub.web.rest.base.confluence.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/confluence/v2/cql")
public class CQLv2Endpoint {

    private static final Logger log = LoggerFactory.getLogger(CQLv2Endpoint.class);

    private static final String[] expand = {
            "space",
            "container",
            "metadata.labels",
            "history",
            "history.lastUpdated",
            "history.lastUpdated.collaborators",
            "history.lastUpdated.collaborators.users"
    };

    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSpaces(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull @QueryParam("cql") String cql) {
        try {
            ConfluenceConnector confluence = (ConfluenceConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

            Map params = new HashMap();
            params.put("cql", cql);
            params.put("expand", String.join(",", expand));
            params.put("limit", 100);
            params.put("type", "page");
            List content = confluence.execCQL(params, Collections.emptyMap());
            // Keeps everything before the first "/wiki". A URL of the form base + "/wiki/rest"
            // yields base, and a URL without "/wiki" is returned whole. A null URL throws here and
            // ends in the 400 response.
            String link = confluence.getURL().split("/wiki")[0];

            // The map is built only after both the query and the URL lookup succeed, so a failure
            // in either returns 400 with no partial data.
            Map data = new HashMap();
            data.put("content", content);
            data.put("link", link);

            return ResponseBuilder
                    .ok(data)
                    .build();
        } catch (Exception e) {
            log.error("Problems getting boards", e);
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }
}
