/*
 * Returns the Jira issue types for the header's datasource, wrapped as {"issueTypes": ...}. A
 * String body is parsed as a JSON list first, and failures go through
 * ResponseBuilder.handleApiResponse.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IssueTypesEndpoint {
    private static final Logger log = LoggerFactory.getLogger(IssueTypesEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            // An error status is passed on unwrapped. A String body that is not a JSON array
            // throws an IOException, which the catch below handles.
            return GenericJiraEndpoint.generateResponse(jira.getIssueTypes(), "issueTypes");
        } catch (Exception e) {
            return ResponseBuilder.handleApiResponse(e, "Problems getting issue types");
        }
    }
}
