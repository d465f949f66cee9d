/*
 * Declares reading, creating or updating, and removing a user preference by key. Only
 * create-or-update declares IOException.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.UserPreferencesModel;

import java.io.IOException;

public interface UserPreferencesController {

	public UserPreferencesModel getUserPreference(String key);
	public UserPreferencesModel createOrUpdateUserPreference(String key, UserPreferencesModel dashboardModelDTO) throws IOException;
	public void removeUserPreferences(String key);
	
}
