/*
 * Maps the filter rule operations to JAX-RS under /filterRules and hands each one to
 * FilterRulesEndpoint. Request bodies for POST and PUT come in as raw strings and are parsed into
 * DashboardFilterRule with the injected DHObjectMapper. A body that fails to parse gets the parse
 * error response without reaching the endpoint. Every reply the endpoint builds, including 403 and
 * 400, is passed through ResponseBuilder.create before it is returned.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.dashboardfilters.filterRules;

import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/filterRules")
public class FilterRulesEndpointWrapper {

    private static final Logger log = LoggerFactory.getLogger(FilterRulesEndpointWrapper.class);
    
    @Inject
    private FilterRulesEndpoint actualEndpoint;
    @Inject
    private DHObjectMapper mapper;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFilterRules() {
        // The admin check happens in the endpoint, so this layer does no access control of its
        // own.
        Response resp = actualEndpoint.getFilterRules();
        return ResponseBuilder.create(resp);
    }

    @GET
    @Path("/{key}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFilterRuleByKey(
        @NotNull
        @PathParam("key")
        String key)
    {
        Response resp = actualEndpoint.getFilterRuleByKey(key);
        return ResponseBuilder.create(resp);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addFilterRule(String filterRuleRaw)
    {
        DashboardFilterRule filterRule = null;
        try {
            filterRule = mapper.readValue(filterRuleRaw, DashboardFilterRule.class);
        } catch (IOException e) {
            // Only IOException is caught here, so a body that parses but holds an invalid rule
            // reaches the endpoint and gets 400 there.
            return ResponseBuilder.createParseErrorResponse(e);
        }
        Response resp = actualEndpoint.addFilterRule(filterRule);
        return ResponseBuilder.create(resp);
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateFilterRules(String filterRuleRaw) {
        DashboardFilterRule filterRule = null;
        try {
            filterRule = mapper.readValue(filterRuleRaw, DashboardFilterRule.class);
        } catch (IOException e) {
            return ResponseBuilder.createParseErrorResponse(e);
        }
        Response resp = actualEndpoint.updateFilterRules(filterRule);
        return ResponseBuilder.create(resp);
    }

    @DELETE
    @Path("/{key}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response removeFilterRules(
        @NotNull
        @PathParam("key")
        String key)
    {
        // Delete goes by key alone, and the reply the endpoint builds on success is the remaining
        // rule list.
        Response resp = actualEndpoint.removeFilterRules(key);
        return ResponseBuilder.create(resp);
    }
}
