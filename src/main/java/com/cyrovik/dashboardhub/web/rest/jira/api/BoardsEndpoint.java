/*
 * Exposes public Jira board lookups: a board list shaped by query parameters, a board's
 * configuration, its sprints and a batch check of which boards are scrum. Each method first turns
 * the encrypted datasourceinfo header into a JiraConnector through ConnectorsProvider. It then
 * either relays the connector's result through GenericJiraEndpoint.generateResponse or, for the
 * batch check, builds a list of booleans. Sprint calls also pass the logged-in user's key from
 * DHUserService. Any exception, a header that cannot be decoded included, is logged and returned
 * as a bare 400.
 */
package com.cyrovik.dashboardhub.web.rest.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.services.DHUserService;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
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
import org.springframework.http.ResponseEntity;

@Path("/jira/v1/boards")
public class BoardsEndpoint {

    private static final Logger log = LoggerFactory.getLogger(BoardsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @Inject
    private DHUserService dhUserService;


    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @Context UriInfo ui) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            // All query parameters are handed on unchanged, so which of them have an effect is up
            // to the connector.
            MultivaluedMap<String, String> params = ui.getQueryParameters();
            return GenericJiraEndpoint.generateResponse(jira.getBoards(params));
        } catch (Exception e) {
            log.error("Problems getting boards", e);
            return Response.status(400).build();
        }
    }


    @GET
    @AnonymousAllowed
    @Path("/{boardId}/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBoardConfiguration(@NotNull @PathParam("boardId") Long boardId, @NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            return GenericJiraEndpoint.generateResponse(jira.getBoardConfiguration(boardId));
        } catch (Exception e) {
            log.error("Problem getting configuration for jira-board -> " + boardId, e);
            return Response.status(400).build();
        }
    }


    @GET
    @AnonymousAllowed
    @Path("/{boardId}/sprints")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBoardSprints(@NotNull @PathParam("boardId") Long boardId, @NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            // Sprints are fetched with the current user's key, which is read on each request. The
            // second argument is passed as null here and in areScrums alike.
            String userKey = dhUserService.getLoggedInUserKey();
            return GenericJiraEndpoint.generateResponse(jira.getBoardsSprints(boardId, null, userKey));
        } catch (Exception e) {
            log.error("Problem getting sprints for jira-board -> " + boardId, e);
            return Response.status(400).build();
        }
    }


    @POST
    @AnonymousAllowed
    @Path("/areScrum")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response areScrums(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, AreScrumRequestBody areScrum) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            String userKey = dhUserService.getLoggedInUserKey();

            // a board counts as scrum when its sprints can be fetched
            List<Boolean> areArray = areScrum.getBoards().parallelStream().map(boardId -> {
                // A failure for one board is caught here, so that board yields false instead of
                // the whole batch turning into a 400.
                try {
                    ResponseEntity reponse = jira.getBoardsSprints(boardId, null, userKey);

                    // Any source status below 400 counts as true: a 200 gives true and a 404 gives
                    // false.
                    return reponse.getStatusCode().value() < 400;
                } catch (Exception e) {
                    return false;
                }
            }).collect(Collectors.toList());

            // Although the boards are checked in parallel, the collected list keeps the order of
            // the request's boards, so index i answers for board i. For example, boards [10, 20]
            // where only 10 has sprints gives [true, false].
            return Response.ok(areArray).build();

        } catch (Exception e) {
            // A null body or board list makes the stream call throw, so the log message guards
            // against both and records null instead.
            String boards = areScrum == null || areScrum.getBoards() == null ? null : areScrum.getBoards().toString();
            log.error("Problem checking boards: " + boards, e);
            return Response.status(400).build();
        }
    }


}
