/*
 * Jira board endpoints under /jira/v1/boards. They list boards with the query string forwarded,
 * read one board's configuration, list a board's sprints for the logged-in user, and check a batch
 * of boards for sprints. Every method first gets a Jira connector from the encrypted
 * "datasourceinfo" header. The single-call methods pass Jira's result, error statuses included,
 * through GenericJiraEndpoint.generateResponse. Local exceptions are logged with the board id
 * where there is one, then answered with a bare 400.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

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
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(
            @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
            @Context UriInfo ui) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            // Every query parameter is forwarded unchanged to the connector, which decides which
            // ones Jira understands.
            MultivaluedMap<String, String> params = ui.getQueryParameters();
            return GenericJiraEndpoint.generateResponse(jira.getBoards(params));
        } catch (Exception e) {
            log.error("Problems getting boards", e);
            return Response.status(400).build();
        }
    }

    @GET
    @Path("/{boardId}/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBoardConfiguration(@NotNull @PathParam("boardId") Long boardId,
                                          @NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            return GenericJiraEndpoint.generateResponse(jira.getBoardConfiguration(boardId));
        } catch (Exception e) {
            log.error("Problem getting configuration for jira-board -> " + boardId, e);
            return Response.status(400).build();
        }
    }

    @GET
    @Path("/{boardId}/sprints")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBoardSprints(@NotNull @PathParam("boardId") Long boardId,
                                    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo){
        try{
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            // Sprints are requested under the logged-in user's key. The second argument is passed
            // as null.
            String userKey = dhUserService.getLoggedInUserKey();
            return GenericJiraEndpoint.generateResponse(jira.getBoardsSprints(boardId, null, userKey));
        }catch(Exception e){
            log.error("Problem getting sprints for jira-board -> " + boardId, e);
            return Response.status(400).build();
        }
        
    }

    @POST
    @Path("/areScrum")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response areScrums(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, AreScrumRequestBody areScrum) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            // The user key is read once, before the parallel stream starts, and the same value is
            // used by every per-board call.
            String userKey = dhUserService.getLoggedInUserKey();
            // The calls to Jira run concurrently. collect(toList()) on a parallel stream still
            // keeps the encounter order, so each result lines up with its board id.
            List<Boolean> areArray = areScrum.getBoards().parallelStream().map((boardId) -> {
                try {
                    ResponseEntity reponse = jira.getBoardsSprints(boardId, null, userKey);
                    return reponse.getStatusCode().value() < 400;
                } catch (Exception e1) {
                    return false;
                }
            }).collect(Collectors.toList());
            return Response.ok(areArray).build();
        } catch (Exception e) {
            // A null body or null board list fails earlier with a NullPointerException and lands
            // here. The null checks keep the log line itself from throwing.
            String boards = areScrum==null||areScrum.getBoards()==null?null:areScrum.getBoards().toString();
            log.error("Problem checking boards: " + boards, e);
            return Response.status(400).build();
        }
    }
}
