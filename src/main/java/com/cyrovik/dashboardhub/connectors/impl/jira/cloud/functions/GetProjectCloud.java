/*
 * Binds the shared project lookup to the version 3 project endpoint, whose %s placeholder
 * GetProject fills with the project id or key.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.GetProject;

public class GetProjectCloud extends GetProject {

    private static final String PATH = "/rest/api/3/project/%s";

    public GetProjectCloud(ServerConnector jiraConnector) {
        super(jiraConnector, PATH);
    }
}
