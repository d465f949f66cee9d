/*
 * Declares a single method that fetches an image by URL as an InputStream.
 */
package com.cyrovik.dashboardhub.connectors.interfaces;

import java.io.InputStream;

import org.springframework.http.ResponseEntity;

public interface ImageProvider {

	public ResponseEntity<InputStream> getImage(String imgUrl);
	
}
