/*
 * Reads and saves the preferences of the logged-in user, whose key always comes from DHUserService
 * rather than from the request. Saving parses the raw JSON body with DHObjectMapper into a
 * UserPreferencesModel and hands it to UserPreferencesController to create or update. The stored
 * model is then returned.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub;

import com.cyrovik.dashboardhub.controllers.UserPreferencesController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.UserPreferencesModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserPreferencesEndpoint {

	private static final Logger log = LoggerFactory.getLogger(UserPreferencesEndpoint.class);

	@Inject
	private DHUserService dhUserService;

	@Inject
	private UserPreferencesController userPreferencesCtr;

	@Inject
	private DHObjectMapper mapper;

	public Response getUserPreferences() {
		final String userKey = dhUserService.getLoggedInUserKey();
		UserPreferencesModel prefs = userPreferencesCtr.getUserPreference(userKey);
		return ResponseBuilder.ok(prefs).build();
	}

	public Response setUserPreferences(String rawPrefs) {
		final String userKey = dhUserService.getLoggedInUserKey();
		try {
			UserPreferencesModel prefs = mapper.readValue(rawPrefs, UserPreferencesModel.class);
			final UserPreferencesModel savedPrefs = userPreferencesCtr
					.createOrUpdateUserPreference(userKey, prefs);
			return ResponseBuilder.ok(savedPrefs).build();
		} catch (Exception e) {
			log.error("Problems saving the preferences of a user - " + userKey, e);
			return Response.status(400).build();
		}
	}
}
