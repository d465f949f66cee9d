/*
 * Gadget requester that returns the three most recently updated open incidents and, when the first
 * extra parameter is true, the full team list. Both requests go through the inherited connector,
 * which init must have set. Response bodies are returned unparsed after checkStatus rejects codes
 * of 400 or higher.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class LastIncidents extends OpsgenieGadgetRequesterBase {
    private static final Logger log = LoggerFactory.getLogger(LastIncidents.class);

    List getIncidents() throws Exception {
        Map<String, String> params = new HashMap<>();
        // Only open incidents, newest update first and capped at three, so the gadget shows the
        // latest few.
        params.put("query", "status: open");
        params.put("limit", "3");
        params.put("sort", "updatedAt");
        params.put("order", "desc");
        ResponseEntity<List> resp = connector.getIncidents(params);
        checkStatus(resp);
        return resp.getBody();
    }

    List getTeams() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("loadAll", "true");
        ResponseEntity<List> resp = connector.listTeams(params);
        checkStatus(resp);
        return resp.getBody();
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        try {
            Map data = new HashMap<>();
            data.put("incidents", getIncidents());
            // extraParams must hold at least one element. Boolean.parseBoolean is true only for
            // "true" in any case, so null or any other text skips the teams request.
            if (Boolean.parseBoolean(extraParams.get(0)))
                data.put("teams", getTeams());
            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }
}
