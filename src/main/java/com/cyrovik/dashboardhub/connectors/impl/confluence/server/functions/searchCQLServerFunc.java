/*
 * Points the shared CQL execution logic of ExecCQLFunc at the server's general search endpoint;
 * the constructor passes that path to the parent, which does all request handling.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.ExecCQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

public class searchCQLServerFunc extends ExecCQLFunc {

	
    private final static String PATH = "/rest/api/search";
	
	public searchCQLServerFunc(ServerConnector connector){
		super( connector,  PATH );
	}

}
