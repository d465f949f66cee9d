/*
 * Serves the users of a named group for a Jira data source. The datasourceinfo header selects the
 * connector through ConnectorsProvider, and the connector's reply is passed unchanged to
 * GenericJiraEndpoint.generateResponse. Failures of any kind are logged with the group name and
 * answered with an empty 400.
 */
package com.cyrovik.dashboardhub.web.rest.jira.api;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/jira/v1/group")
public class UserGroupEndpoint {

    private final static Logger log = LoggerFactory.getLogger(UserGroupEndpoint.class);
    @Inject
    private ConnectorsProvider connProvider;

    @GET
    @AnonymousAllowed
    @Path("/{groupName}/users")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getGroupUsers(@NotNull @HeaderParam("datasourceinfo")String datasourceinfo,
                                  @NotNull @PathParam("groupName") String groupName) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            // Both trailing arguments are passed as null, so this resource gives callers no way to
            // set them; their meaning lies with JiraConnector.getGroupUsers.
            return GenericJiraEndpoint.generateResponse(jira.getGroupUsers(groupName, null, null));
        } catch (Exception e) {
            log.error("Problems getting the group users. Group -> " + groupName, e);
            return Response.status(400).build();
        }
    }
}
