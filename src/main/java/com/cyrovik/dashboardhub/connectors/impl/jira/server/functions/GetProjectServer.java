/*
 * Supplies the shared project lookup with the Jira Server project path, a template with one %s
 * slot.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.GetProject;

public class GetProjectServer extends GetProject {

    private static final String PATH = "/rest/api/2/project/%s";

    public GetProjectServer(ServerConnector jiraConnector) {
        super(jiraConnector, PATH);
    }
}
