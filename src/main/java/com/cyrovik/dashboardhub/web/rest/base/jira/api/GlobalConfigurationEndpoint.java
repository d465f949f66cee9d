/*
 * Returns the Jira configuration for the header's datasource. Unlike the other Jira endpoints, it
 * first decodes the header into a DatasourceModel, then asks JiraDatasourcesController for the
 * connector instead of taking it straight from the provider. The response is passed on unwrapped,
 * and errors go through handleApiResponse.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.services.controllers.JiraDatasourcesController;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class GlobalConfigurationEndpoint {
    private static final Logger log = LoggerFactory.getLogger(GlobalConfigurationEndpoint.class);

    @Inject
    private ConnectorsProvider connProvider;

    @Inject
    private JiraDatasourcesController jiraDatasourcesController;


    public Response get(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo) {
        try {
            DatasourceModel datasourceModel = connProvider.getDatasourceFrom(datasourceinfo);
            JiraConnector jiraConnector = jiraDatasourcesController.getJiraConnector(datasourceModel);
            ResponseEntity<String> response = jiraConnector.configuration();

            // A null root name sends the body as it is with Jira's status, with no parsing or
            // wrapping.
            return GenericJiraEndpoint.generateResponse(response, null);
        } catch (Exception e) {
            return ResponseBuilder.handleApiResponse(e, "Problems getting configuration settings");
        }
    }
}
