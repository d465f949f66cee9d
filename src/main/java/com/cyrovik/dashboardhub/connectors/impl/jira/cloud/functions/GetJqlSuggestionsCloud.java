/*
 * Binds the shared JQL suggestion lookup to the version 3 autocomplete suggestions endpoint; all
 * request and response handling stays in GetJqlSuggestions.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.GetJqlSuggestions;

public class GetJqlSuggestionsCloud extends GetJqlSuggestions {

    private static final String PATH = "/rest/api/3/jql/autocompletedata/suggestions";

    public GetJqlSuggestionsCloud(ServerConnector jiraConnector) {
        super(jiraConnector, PATH);
    }
}
