/*
 * Declares a connector contract, extending DHConnector, for object schema lookup, IQL search and
 * workspace listing, each returned as a Spring ResponseEntity.
 */
package com.cyrovik.dashboardhub.connectors.interfaces;

import java.util.Map;

import org.springframework.http.ResponseEntity;

public interface AtlassianInsightConnector extends DHConnector {

	/**
	 * Interface fields are implicitly public static final, so these product and host-type strings
	 * are shared constants for implementations.
	 */
	final static String PRODUCT 			 = "atlassian_insight";
	final static String HOST_TYPE_CLOUD 	 = "cloud";
	final static String HOST_TYPE_DATACENTER = "datacenter";
	final static String HOST_TYPE_SELF 		 = "self";


	ResponseEntity<String> findObjectSchemas(Map<String, String> params);

	ResponseEntity<Map> searchByIQL(Map<String, String> aqlData);

	ResponseEntity<String> getWorkspaces();

}
