/*
 * Binds the shared JQL-suggestion logic to the Jira Server autocomplete suggestions path by
 * handing the connector and path to the superclass.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.GetJqlSuggestions;

public class GetJqlSuggestionsServer extends GetJqlSuggestions {

    private static final String PATH = "/rest/api/2/jql/autocompletedata/suggestions";

    public GetJqlSuggestionsServer(ServerConnector jiraConnector) {
        super(jiraConnector, PATH);
    }
}
