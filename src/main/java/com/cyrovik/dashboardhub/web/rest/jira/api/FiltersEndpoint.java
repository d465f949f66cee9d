/*
 * Serves Jira filter lookups for the instance named by the encrypted datasourceinfo header: a
 * public list of filters shaped by query parameters, and a single filter by id. Both relay the
 * connector's response through GenericJiraEndpoint.generateResponse and answer any exception with
 * a bare 400.
 */
package com.cyrovik.dashboardhub.web.rest.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/jira/v1/filters")
public class FiltersEndpoint {

    private static final Logger log = LoggerFactory.getLogger(FiltersEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;


    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @Context UriInfo ui) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            MultivaluedMap<String, String> params = ui.getQueryParameters();
            Map<String, Object> options = new HashMap<>();

            // "all" defaults to true when the parameter is absent. When it is present,
            // Boolean.parseBoolean gives true only for "true" in any letter case, so ?all=TRUE is
            // true while ?all=1 or ?all=yes is false.
            boolean all = params.containsKey("all") ? Boolean.parseBoolean(params.getFirst("all")) : true;
            options.put("all", all);


            // The raw query parameters, still including "all", go to the connector alongside the
            // parsed options map.
            return GenericJiraEndpoint.generateResponse(jira.getAllFilters(params, options));
        } catch (Exception e) {
            log.error("Problems getting filters", e);
            return Response.status(400).build();
        }
    }

    @GET
    @Path("/{filterId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFilter(
            @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
            @NotNull @PathParam("filterId") Long filterId) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            return GenericJiraEndpoint.generateResponse(jira.getFilterById(filterId));
        } catch (Exception e) {
            log.error("Problems getting filter by id", e);
            return Response.status(400).build();
        }
    }


}
