/*
 * Fetches server spaces through the shared GetSpacesFunc, first turning a "keys" list into the
 * comma-joined "spaceKey" parameter the server endpoint takes.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.common.functions.GetSpacesFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.ResponseEntity;

public class GetSpacesServerFunc extends GetSpacesFunc {
	
    private final static String PATH = "/rest/api/space";

	public GetSpacesServerFunc(ServerConnector connector) {
		super(connector, PATH);
	}

	/** Sends the "keys" param as a comma-joined "spaceKey" param */
	@Override
	public ResponseEntity<List> getSpaces(Map params, Map options) {

		// The copy means the caller's map is never changed by the rewrite below.
		Map mParams = params != null ? new HashMap(params) : new HashMap();
		
		if (mParams.containsKey("keys")){
			List<String> keys = (List<String>)params.get("keys");
			// putIfAbsent lets a spaceKey the caller gave win over keys; keys ["A","B"] gives
			// "A,B".
			mParams.putIfAbsent("spaceKey",  keys.stream().collect(Collectors.joining(",") ));
			// Removing keys means the list itself is never sent to the server.
			mParams.remove("keys");
		}

		return super.getSpaces(mParams, options);
	}	

}
