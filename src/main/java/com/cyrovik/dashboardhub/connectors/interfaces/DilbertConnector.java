/*
 * Declares a connector that fetches a JSON feed as a Map, tagged with its Product value.
 */
package com.cyrovik.dashboardhub.connectors.interfaces;

import com.cyrovik.dashboardhub.globals.Product;

import java.util.Map;

import org.springframework.http.ResponseEntity;

public interface DilbertConnector extends DHConnector {

	public static final String PRODUCT = Product.DILBERT.value();

	ResponseEntity<Map> getJsonFeed();

}
