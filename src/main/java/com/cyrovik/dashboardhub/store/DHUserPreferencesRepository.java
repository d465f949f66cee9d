/*
 * Storage contract for one UserPreferencesModel per user id string, with get, add, update and
 * remove. Add and update declare IOException, and remove returns an int.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.UserPreferencesModel;

import java.io.IOException;

import javax.transaction.Transactional;

@Transactional
public interface DHUserPreferencesRepository extends DHRepository {

  UserPreferencesModel getUserPreference(String user);
  
  UserPreferencesModel addUserPreference(String user, UserPreferencesModel preference) throws IOException;
  
  UserPreferencesModel updateUserPreference(String user, UserPreferencesModel preference) throws IOException;
  
  int removeUserPreference(String user);
}
