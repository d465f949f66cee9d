/*
 * Gadget requester that returns up to fifteen of the most recently updated open alerts together
 * with the connector's URL. getAlerts sends the query through the inherited connector, parses the
 * JSON body into a map and takes its "data" list. getData puts both values in one map, rethrows
 * source errors and logs and wraps any others.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class OpenAlerts extends OpsgenieGadgetRequesterBase {

    private static final Logger log = LoggerFactory.getLogger(OpenAlerts.class);

    /**
     * Sent as the limit parameter, so it caps how many alerts the gadget gets.
     */
    static final Integer MAX_ALERTS = 15;

    List getAlerts() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("query", "status: open");
        params.put("limit", MAX_ALERTS.toString());
        params.put("sort", "updatedAt");
        params.put("order", "desc");
        ResponseEntity<String> resp = connector.getAlerts(params);
        Map responseBody = checkStatusAndParse(resp, Map.class);
        // When the body has no "data" key, an empty list is returned instead.
        return (List) responseBody.getOrDefault("data", Collections.emptyList());
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        try {
            Map data = new HashMap<>();
            data.put("alerts", getAlerts());
            // The datasource URL is returned next to the alerts so the gadget can link back to the
            // source.
            data.put("link", connector.getURL());
            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }

}
