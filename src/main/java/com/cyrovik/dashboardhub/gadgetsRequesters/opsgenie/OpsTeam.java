/*
 * Gadget requester that loads the first configured team and, when asked, the user list. getData
 * reads the config, takes the id of the first team entry, fetches that team and keeps the "data"
 * member of the parsed response. A missing team is replaced by a placeholder with an empty member
 * list. Users are fetched only when a team was found.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class OpsTeam extends OpsgenieGadgetRequesterBase {

    private static final Logger log = LoggerFactory.getLogger(OpsTeam.class);

    /**
     * The placeholder still has a "members" key, so consumers can read it the same way as a real
     * team.
     */
    Map getEmptyTeam() {
        Map team = new HashMap();
        team.put("members", Collections.emptyList());
        return team;
    }

    String getTeamIdFrom(OpsTeamConfig config) {
        // Only the first configured team is used. An empty list throws IndexOutOfBoundsException,
        // and because the call happens before the try block, it is not logged or wrapped.
        return (String) config.getTeams().get(0).get("id");
    }

    Map getTeam(String id) throws Exception {
        ResponseEntity<String> response = connector.getTeam(id);
        Map responseBody = checkStatusAndParse(response, Map.class);
        // Returns null when the response has no "data" member, which getData treats as "team not
        // found".
        return (Map) responseBody.getOrDefault("data", null);
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        OpsTeamConfig config = GadgetRequesterUtils.getConfig(gadget, OpsTeamConfig.class);
        boolean getUsers = checkGetUsers(extraParams);
        String teamId = getTeamIdFrom(config);
        try {
            Map team = getTeam(teamId);
            Map data = new HashMap<>();

            if (getUsers && team != null) {
                data.put("users", getUsers());
            }

            // Ensures "team" is never null in the result.
            data.put("team", (team == null ? getEmptyTeam() : team));

            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }

}
