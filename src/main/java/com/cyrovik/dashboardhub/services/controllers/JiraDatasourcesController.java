/*
 * Declares building a JiraConnector from a datasource configuration; the call may throw any
 * exception.
 */
package com.cyrovik.dashboardhub.services.controllers;

import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

public interface JiraDatasourcesController {

    JiraConnector getJiraConnector(DatasourceModel jiraDatasourceConfiguration) throws Exception;
}
