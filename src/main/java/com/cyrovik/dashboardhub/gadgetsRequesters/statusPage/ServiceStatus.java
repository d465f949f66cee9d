/*
 * Collects the current state of a status page for the service-status gadget: page info, its
 * components and its incidents whose status is not "resolved". Each piece is one connector call
 * whose response is checked and parsed by the base class. The page id comes from the "page" key of
 * the gadget's other config, and error handling keeps BadRequestToSourceException as is while
 * wrapping anything else.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.statusPage;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class ServiceStatus extends StatusPageGadgetRequesterBase {
    private static final Logger log = LoggerFactory.getLogger(ServiceStatus.class);

    List getPageComponents(String pageId) throws Exception {
    	ResponseEntity<String> resp = statusPageConnector.getPageComponents(pageId, Collections.emptyMap());
        return checkStatusAndParse(resp, List.class);
    }

    /**
     * Fetches incidents with no query parameters, then keeps any whose status is not exactly
     * "resolved"; incidents with no status or with "completed" are kept, and the variable holding
     * them is named resolvedIncidents.
     */
    List getNotResolvedPageIncidents(String pageId) throws Exception {
    	ResponseEntity<String> resp = statusPageConnector.getPageIncidents(pageId, Collections.emptyMap());
        
    	List<Map> incidents = checkStatusAndParse(resp, List.class);
        List<Map> resolvedIncidents = incidents.stream().filter((incident) -> !"resolved".equals(incident.get("status"))).collect(Collectors.toList());

        return resolvedIncidents;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        // If the key is missing, pageId is null and is passed to each connector call as is.
        String pageId = (String) gadget.getConfig().getOtherConfig().get("page");

        try {
            Map data = new HashMap<>();
            data.put("pageInfo", getPage(pageId));
            data.put("components", getPageComponents(pageId));
            data.put("incidents", getNotResolvedPageIncidents(pageId));
            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }

    
}
