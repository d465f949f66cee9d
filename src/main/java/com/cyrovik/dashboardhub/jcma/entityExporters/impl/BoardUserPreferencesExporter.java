package com.cyrovik.dashboardhub.jcma.entityExporters.impl;

import com.cyrovik.dashboardhub.jcma.entityExporters.GenericRepositoryExporter;
import com.cyrovik.dashboardhub.store.DHBoardUserPreferencesRepository;
import com.cyrovik.dashboardhub.web.models.BoardUserPreferenceModel;

import javax.inject.Inject;

/**
 * Stored board user preferences are exported unchanged. Only the label is specific to this class.
 */
public class BoardUserPreferencesExporter extends GenericRepositoryExporter<BoardUserPreferenceModel> {

    // The label returned by the registered exporter
    public static final String LABEL = "SavedBoardUserPreferenceEntity";

    /**
     * Constructor.
     * @param repo Repository to get board user preferences.
     */
    @Inject
    public BoardUserPreferencesExporter(DHBoardUserPreferencesRepository repo){
        super(repo);
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
}
