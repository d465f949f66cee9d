/*
 * Implements the Opsgenie connector by mapping each operation to a REST path on one shared
 * ServerConnector. List operations for users, schedules, teams and incidents go through a new
 * GetOpsGenieDataFunc and return a parsed List. Alert and single-item calls return the raw body as
 * a String. Single-item paths append the id to the collection path, and isValid probes the service
 * with a one-user listing.
 */
package com.cyrovik.dashboardhub.connectors.impl.opsgenie;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.opsgenie.functions.GetOpsGenieDataFunc;
import com.cyrovik.dashboardhub.connectors.interfaces.OpsgenieConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class OpsgenieConnectorImpl implements OpsgenieConnector {

    private static final Logger log = LoggerFactory.getLogger(OpsgenieConnectorImpl.class);

    public static final String PATH_USERS = "/v2/users";
    public static final String PATH_ALERTS = "/v2/alerts";
    public static final String PATH_SCHEDULES = "/v2/schedules";
    public static final String PATH_TEAMS = "/v2/teams";
    /**
     * Incidents use the v1 API, while the other paths use v2.
     */
    public static final String PATH_INCIDENTS = "/v1/incidents";

    private ServerConnector connector;

    public OpsgenieConnectorImpl(ServerConnector connector) {
        this.connector = connector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // Asking for one user keeps the probe small.
        Map<String, String> params = new HashMap<>();
        params.put("limit", "1");
        ResponseEntity<List> resp = listUsers(params);
        ResponseChecker.checkStatus(resp);

        // There is no false path: the method returns true whenever listUsers and checkStatus
        // return normally.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseEntity<List> listUsers(Map<String, String> params) {
        return new GetOpsGenieDataFunc(connector, PATH_USERS).exec(params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResponseEntity<String> getAlerts(final Map<String, String> params) {

        // Copying lets a null map be accepted and leaves the caller's map unchanged.
        Map mParams = params != null ? new HashMap<>(params) : new HashMap();
        // Defaults apply only to missing keys, e.g. {"limit":"20"} is sent as limit 20, offset 0.
        mParams.putIfAbsent("limit", "100");
        mParams.putIfAbsent("offset", "0");

        return connector.executeRequest(PATH_ALERTS, mParams);
    }

    @Override
    public ResponseEntity<List> getSchedules(Map<String, String> params) {

        return new GetOpsGenieDataFunc(connector, PATH_SCHEDULES).exec(params);
    }

    @Override
    public ResponseEntity<String> getSchedule(final String scheduleId) {

        // Example: scheduleId "abc" gives "/v2/schedules/abc".
        String path = String.format(PATH_SCHEDULES + "/%s", scheduleId);

        return connector.executeRequest(path);
    }

    @Override
    public ResponseEntity<String> getScheduleTimeline(final String scheduleId, Map<String, String> params) {

        // Example: scheduleId "abc" gives "/v2/schedules/abc/timeline", with params sent as query
        // parameters.
        String path = String.format(PATH_SCHEDULES + "/%s/timeline", scheduleId);

        return connector.executeRequest(path, params);
    }

    @Override
    public ResponseEntity<List> listTeams(Map<String, String> params) {
        return new GetOpsGenieDataFunc(connector, PATH_TEAMS).exec(params);
    }

    @Override
    public ResponseEntity<String> getTeam(final String teamId) {

        String path = String.format(PATH_TEAMS + "/%s", teamId);

        return connector.executeRequest(path);
    }

    @Override
    public ResponseEntity<List> getIncidents(Map<String, String> params) {
        return new GetOpsGenieDataFunc(connector, PATH_INCIDENTS).exec(params);
    }
}
