/*
 * Exports every stored user preference unchanged, relying on the generic repository exporter's
 * default pass-through, under the SavedUserPreferenceEntity label.
 */
package com.cyrovik.dashboardhub.jcma.entityExporters.impl;

import com.cyrovik.dashboardhub.jcma.entityExporters.GenericRepositoryExporter;
import com.cyrovik.dashboardhub.store.DHUserPreferencesRepository;
import com.cyrovik.dashboardhub.web.models.UserPreferencesModel;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service so the container builds it and supplies its repository through
 * the injected constructor.
 */
@Service
public class UserPreferencesExporter extends GenericRepositoryExporter<UserPreferencesModel> {

    public static final String LABEL = "SavedUserPreferenceEntity";


    @Inject
    public UserPreferencesExporter(DHUserPreferencesRepository repo) {
        super(repo);
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
}
