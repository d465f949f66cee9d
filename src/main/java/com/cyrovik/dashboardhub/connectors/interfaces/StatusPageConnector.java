/*
 * Declares the connector contract for listing pages and reading one page, its incidents and its
 * components, all returned as raw String bodies.
 */
package com.cyrovik.dashboardhub.connectors.interfaces;

import java.util.Map;

import org.springframework.http.ResponseEntity;

public interface StatusPageConnector extends DHConnector {

	public ResponseEntity<String> getPages();

	ResponseEntity<String> getPage(String pageId);

	ResponseEntity<String> getPageIncidents(String pageId, Map<String, String> params);

	ResponseEntity<String> getPageComponents(String pageId, Map<String, String> params);

}
