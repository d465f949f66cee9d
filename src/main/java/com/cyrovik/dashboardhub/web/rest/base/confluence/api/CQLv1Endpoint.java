/*
 * Runs a caller-supplied CQL query against the Confluence datasource named by the encrypted
 * datasourceinfo header and returns the content list as the connector gives it. Apart from the cql
 * text, every query parameter is fixed here, so callers cannot change the page size, the content
 * type or the expanded fields.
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

@Path("/confluence/v1/cql")
public class CQLv1Endpoint {

    private static final Logger log = LoggerFactory.getLogger(CQLv1Endpoint.class);

    /**
     * Joined with commas into the expand parameter in this order, giving
     * "space,container,metadata.labels,history,..." with the nested history paths last.
     */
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

            // The raw map holds mixed value types: limit is an Integer and the other values are
            // Strings. The limit here is 10, compared with 100 in the v2 endpoint.
            Map params = new HashMap();
            params.put("cql", cql);
            params.put("expand", String.join(",", expand));
            params.put("limit", 10);
            params.put("type", "page");
            // An empty immutable map is passed as the second argument, so no options are set for
            // this call.
            List content = confluence.execCQL(params, Collections.emptyMap());
            return ResponseBuilder
                    .ok(content)
                    .build();
        } catch (Exception e) {
            log.error("Problems getting boards", e);
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }
}
