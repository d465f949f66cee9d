/*
 * Reads Jira filters for the header's datasource: either all filters, with the query string
 * forwarded plus an "all" option, or one filter by id. Both relay the connector result through
 * GenericJiraEndpoint. Exceptions go to ResponseBuilder.handleApiResponse with a message for each
 * case.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiltersEndpoint {
    private static final Logger log = LoggerFactory.getLogger(FiltersEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @Context UriInfo ui) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            MultivaluedMap<String, String> params = ui.getQueryParameters();
            Map<String, Object> options = new HashMap<>();
            // "all" defaults to true when the parameter is absent. A present value goes through
            // Boolean.parseBoolean, so only "true" in any letter case gives true. Example:
            // ?all=false gives false, ?all=yes gives false, and no parameter gives true. The raw
            // "all" parameter also stays in the forwarded params.
            boolean all = params.containsKey("all") ? Boolean.parseBoolean(params.getFirst("all")) : true;
            options.put("all", all);
            return GenericJiraEndpoint.generateResponse(jira.getAllFilters(params, options));
        } catch (Exception e) {
            return ResponseBuilder.handleApiResponse(e, "Problems getting filters");
        }
    }

    /**
     * The filter id comes from the "filterId" path segment and reaches the connector unchanged.
     * Jira's status for an unknown id is passed through.
     */
    public Response getFilter(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull @PathParam("filterId") Long filterId) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            return GenericJiraEndpoint.generateResponse(jira.getFilterById(filterId));
        } catch (Exception e) {
            return ResponseBuilder.handleApiResponse(e, "Problems getting filter by id");
        }
    }
}
