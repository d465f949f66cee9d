/*
 * Exports the application's admin configuration as one JSON document instead of streaming
 * repository rows, so it reports at most one record and flags itself as single-record.
 */
package com.cyrovik.dashboardhub.jcma.entityExporters.impl;

import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;
import com.cyrovik.dashboardhub.jcma.entityExporters.DHExporter;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;

import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An entity exporter registered as a Jcma exporter
 * It saves the app config
 */
public class AppConfigExporter implements DHExporter<AppConfigModel> {

    private static final Logger log = LoggerFactory.getLogger(AppConfigExporter.class);

    // The label returned by the registered exporter
    public static final String LABEL = "SavedAppConfigEntity";

    @Inject
    private AccessManagementController accessManagementController;

    @Inject private DHObjectMapper mapper;

    @Override
    public int export(OutputStream outputStream) {
        try {
            AppConfigModel appConfig = accessManagementController.getAdminConfig();
            // Only IOException is caught here; any other exception from fetching or writing the
            // config reaches the caller instead of being logged.
            this.mapper.writeValue(outputStream, appConfig);
            // One is the record count for the single config object; the failure path below returns
            // 0 so the caller sees nothing was exported.
            return 1;
        } catch (IOException e) {
            log.error("Problems writing the app configuration", e);
            return 0;
        }
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public boolean isSingleRecord() {
        return true;
    }
}
