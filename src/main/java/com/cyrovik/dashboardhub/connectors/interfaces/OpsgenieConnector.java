/*
 * Declares the connector contract for users, alerts, schedules, schedule timelines, teams and
 * incidents. Each call takes a string params map, an id, or both.
 */
package com.cyrovik.dashboardhub.connectors.interfaces;

import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public interface OpsgenieConnector extends DHConnector {

	ResponseEntity<List> listUsers(Map<String, String> params);

	/**
	 * Alerts, single schedules, timelines and single teams come back as raw String bodies, while
	 * listing calls are typed as List.
	 */
	ResponseEntity<String> getAlerts(Map<String, String> params);

	ResponseEntity<List> getSchedules(Map<String, String> params);

	ResponseEntity<String> getSchedule(String id);

	ResponseEntity<String> getScheduleTimeline(String id, Map<String, String> params);

	/**
	 * Teams endpoint
	 */
	ResponseEntity<List> listTeams(Map<String, String> params);

	ResponseEntity<String> getTeam(String id);

	/**
	 * Incidents endpoint
	 */
	ResponseEntity<List> getIncidents(Map<String, String> params);

}
