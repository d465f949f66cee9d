/*
 * Searches a Jira instance for epics, for the datasource named in the datasourceinfo header.
 * searchEpics builds a JQL query limited to epics and adds a name or summary match when a term is
 * given. It calls execJQL with the requested fields plus summary, and with loadAll false and
 * maxResults 15. search wraps this, returning the issue list with 200, or an empty 400 on any
 * exception.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/jira/v1/searchEpics")
public class SearchEpicsEndpoint {

    private static final Logger log = LoggerFactory.getLogger(SearchEpicsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    List<Map> searchEpics(JiraConnector jira, String searchTerm, List<String> epicFields) {
        String jql = "issueType = epic";

        String text = searchTerm;
        if (text != null && !text.isEmpty()) {
            // escape backslashes and quotes so the term stays inside the quoted JQL literal
            text = text.replace("\\", "\\\\").replace("\"", "\\\"");
            // For the term abc the query becomes issueType = epic AND ("Epic Name" ~ "abc" OR
            // summary ~ "abc"). A null or empty term leaves only issueType = epic.
            jql = String.format("%s AND (\"Epic Name\" ~ \"%s\" OR summary ~ \"%s\")", jql, text, text);
        }

        // The fields are copied into a new list so that adding summary leaves the caller's list
        // untouched. The default list in SearchEpicsRequest comes from Arrays.asList, which is
        // fixed-size, so adding to it directly would throw.
        List<String> fields = new ArrayList<>(epicFields);
        // summary is appended even when already listed, as it is in the default list, so it can
        // appear twice.
        fields.add("summary");

        Map<String, Object> extraOpts = new HashMap<>();
        extraOpts.put("loadAll", false);
        extraOpts.put("maxResults", 15);

        // Expand, properties and the user key are passed as null; only the fields and the two
        // options above shape the call.
        return jira.execJQL(jql, fields, null, null, extraOpts, null).getIssues();
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response search(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull SearchEpicsRequest request) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

            List<Map> epics = searchEpics(jira, request.getSearchTerm(), request.getEpicFieldKeys());

            return Response.status(200).entity(epics).build();
        } catch (Exception e) {
            log.error("Problems getting epics suggestions", e);

            return Response.status(400).build();
        }
    }


}
