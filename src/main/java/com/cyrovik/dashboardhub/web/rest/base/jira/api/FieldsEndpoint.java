/*
 * Fetches the Jira field list for the datasource named in the "datasourceinfo" header and returns
 * it wrapped under a "fields" key. Errors go through ResponseBuilder.handleApiResponse.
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
import org.springframework.http.ResponseEntity;

public class FieldsEndpoint {
    private static final Logger log = LoggerFactory.getLogger(FieldsEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
            ResponseEntity<String> response = jira.getFields();
            // With the root name "fields", a successful body [...] becomes {"fields": [...]}. A
            // String body is first parsed as a JSON list. An error status is passed on unwrapped.
            return GenericJiraEndpoint.generateResponse(response, "fields");
        } catch (Exception e) {
            // This also catches the IOException that generateResponse throws when a String body is
            // not a JSON list.
            return ResponseBuilder.handleApiResponse(e, "Problems getting jira fields");
        }
    }
}
