/*
 * Gathers popular Confluence server content for the last given number of days. It follows the
 * stream's nextPageOffset cursor, reusing one parameter map across requests, until no cursor is
 * returned or the requested count, capped by MAX_POPULAR_PAGES, is reached.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public class GetPopularPagesFunc {
	
	private ServerConnector mConnector;
    final static String PATH = "/rest/popular/1/stream/content";

	public GetPopularPagesFunc(ServerConnector connector) {
		mConnector = connector;
	}

	public List<Map> exec(int maxResults, int days){
		
		
		List<Map> pages = new LinkedList<>();
		
		int max = Math.min(maxResults, ConfluenceConnector.MAX_POPULAR_PAGES ); // capped at 100
        Map<String,String> params = new HashMap<>();
        // The days value is sent as text because the parameter map holds strings.
        params.put("days", ""+days);
      
        boolean hasMore = true;
        
		// Call while more pages...
        while (hasMore && pages.size() < max) {
        	ResponseEntity<Map> response = mConnector.executeRequest(PATH, params, Map.class);
        	ResponseChecker.checkStatus(response);
        	
			Map data = response.getBody();

            List<Map> currentPages = (List<Map>) data.get("streamItems");
            
            pages.addAll(currentPages);

            Integer nextPageOffset = (Integer) data.get("nextPageOffset");

            if ( (hasMore = ( nextPageOffset != null )) ){
            	
            	// The cursor goes into the same params map, so the next loop pass asks for the
            	// following page.
            	params.put("nextPageOffset", nextPageOffset.toString());

            }
        }
        return pages;
	
        
	}
	

}
