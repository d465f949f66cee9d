/*
 * Runs an IQL query from the gadget's config against the Insight connector set up by init and
 * returns the response body.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.atlassianInsight;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class IQLSearch extends AtlassianInsightGadgetRequesterBase {
    private static final Logger log = LoggerFactory.getLogger(IQLSearch.class);

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
    	// A missing "iql" key in the other config falls back to an empty query string.
    	String iql = (String)gadget.getConfig().getOtherConfig().getOrDefault("iql","");
    	
        try {
        	
            Map params = new HashMap<>();
          
            // The request parameters hold only the "iql" key.
            params.put("iql",iql);
            ResponseEntity<Map> response = connector.searchByIQL(params);
            checkStatus(response);
            return response.getBody();
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }

  
}
