/*
 * Points the shared CQL execution logic of ExecCQLFunc at the server's content search endpoint;
 * the constructor passes that path to the parent, which does all request handling.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.ExecCQLFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

public class ExecCQLServerFunc extends ExecCQLFunc {

	
    private final static String PATH = "/rest/api/content/search";

    
	public ExecCQLServerFunc(ServerConnector connector){
		super( connector,  PATH );
	}

}
