/*
 * Passes per-user preference lookup, create-or-update and removal, each keyed by user key,
 * straight to the preferences repository. The class-level Active Objects Transactional annotation
 * wraps each call in a transaction.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.UserPreferencesController;
import com.cyrovik.dashboardhub.store.DHUserPreferencesRepository;
import com.cyrovik.dashboardhub.web.models.UserPreferencesModel;

import java.io.IOException;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
@Transactional
public class UserPreferencesControllerImpl implements UserPreferencesController {
    @Inject
    private DHUserPreferencesRepository userPrefsRepo;

    @Override
    public UserPreferencesModel getUserPreference(String userKey) {
        return userPrefsRepo.getUserPreference(userKey);
    }

    @Override
    public UserPreferencesModel createOrUpdateUserPreference(String userKey, UserPreferencesModel preferences)
            throws IOException {
        // Creating and updating both go through the repository's update method; this layer does
        // not tell the two cases apart.
        return userPrefsRepo.updateUserPreference(userKey, preferences);
    }

    @Override
    public void removeUserPreferences(String userKey) {
        userPrefsRepo.removeUserPreference(userKey);
    }

}
