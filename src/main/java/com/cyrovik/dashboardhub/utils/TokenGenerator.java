/*
 * Turns token content into an opaque string and recovers the content from it.
 */
package com.cyrovik.dashboardhub.utils;

import com.cyrovik.dashboardhub.web.models.TokenContentModel;

public interface TokenGenerator {

	String generate(TokenContentModel tokenContent) ;
	
	TokenContentModel getTokenContent(String token);

}
