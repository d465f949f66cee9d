/*
 * Serves the globalTemplates.json resource from the plugin's classpath as a file download. Dev
 * mode and the plugin version are read once, in the constructor. Outside dev mode the response
 * carries the version as its entity tag, plus a long public cache lifetime.
 */
package com.cyrovik.dashboardhub.web.rest.base.customReports;

import com.cyrovik.dashboardhub.license.rulesImpl.DEVModeRule;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;

import java.io.InputStream;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Global templates controller / endpoint
 * 
 **/
@Path("/customReports/templates")
public class CustomReportsTemplates {

	private static final Logger log = LoggerFactory.getLogger(CustomReportsTemplates.class);

	/**
	 * Fixed at construction, so a later change of dev mode does not affect this instance.
	 */
	final private boolean DEBUG;

	final private String VERSION;
	@Inject
	public CustomReportsTemplates(DashboardHubPluginManager dashboardHubPluginManager, DEVModeRule devModeRule) {
		this.DEBUG = devModeRule.isDevModeEnabled();
		this.VERSION = dashboardHubPluginManager.getPluginVersion();
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response doRequest() {
		try {
			final InputStream inputStream = CustomReportsTemplates.class.getClassLoader().getResourceAsStream("globalTemplates.json");
			// The stream is handed to JAX-RS as an octet-stream attachment, so clients receive it
			// as a download named globalTemplates.json.
			Response.ResponseBuilder builder = Response.ok(inputStream, MediaType.APPLICATION_OCTET_STREAM)
					.header("Content-Disposition", "attachment; filename=\"globalTemplates.json\"");
			// Outside dev mode the file is cached, tagged with the plugin version
			if (!this.DEBUG) {
				// A max-age of 31536000 seconds is 365 days. Because the tag is the plugin
				// version, a new plugin version gives a new tag.
				builder.tag(this.VERSION)
						.header("Cache-Control", "public, max-age=31536000");
			}
			return builder.build();
		} catch (Exception e) {
			log.error("Problems getting the global templates file",e);
			return Response.status(500).entity("File not found").build();
		}
	}
}
