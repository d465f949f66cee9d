package com.cyrovik.dashboardhub.jcma.entityExporters.impl;

import com.cyrovik.dashboardhub.jcma.entityExporters.GenericRepositoryExporter;
import com.cyrovik.dashboardhub.store.DHPermissionsRepository;
import com.cyrovik.dashboardhub.web.models.PermissionModel;

import javax.inject.Inject;

/**
 * Stored permissions are exported unchanged. Only the label is specific to this class.
 */
public class PermissionsExporter extends GenericRepositoryExporter<PermissionModel> {

    // The label returned by the registered exporter
    public static final String LABEL = "SavedPermissionEntity";

    /**
     * Constructor.
     * @param repo Repository to get permissions.
     */
    @Inject
    public PermissionsExporter(DHPermissionsRepository repo){
        super(repo);
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
}
