/*
 * Makes sure a default datasource exists and finds it. An injected DefaultDatasourceCreator says
 * whether a default is offered, builds one and picks it out of a list, while DatasourcesController
 * reads and stores the datasource list. ensureDefaultDatasource reads the current list, asks
 * isAlreadyCreated, and adds a newly built datasource only when nothing matches.
 * getDefaultDatasource reads the list and returns the match. Both return early when the creator
 * offers no default, and neither lets a failure reach the caller: errors are either logged or
 * turned into null.
 */
package com.cyrovik.dashboardhub.config.dhDefault;

import com.cyrovik.dashboardhub.migrations.DHMigrationTask;
import com.cyrovik.dashboardhub.migrations.DHTasksEngine;
import com.cyrovik.dashboardhub.services.DHDefaultConfigGenerator;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provides default datasource creation.
 *
 */
@Component
public class DefaultConfiguration implements DHDefaultConfigGenerator {

    private static final Logger log = LoggerFactory.getLogger(DefaultConfiguration.class);

    private static final boolean defaultDatasourcePrivate = true;

    @Inject
    private DatasourcesController dsController;

    @Autowired(required = false)
    private Provider<List<DHMigrationTask>> migrationTasksProvider;

    /**
     * This one object decides both whether a default exists and how to recognise it in a list, so
     * both methods depend on its answers staying consistent.
     */
    @Inject
    private DefaultDatasourceCreator datasourceCreator;

    @Inject
    private DHTasksEngine tasksEngine;


    /**
     * Check-then-add, so repeated calls add at most one default as long as findDefaultDatasource
     * recognises what createDefaultDatasource builds. Any exception from reading, building or
     * adding is logged and swallowed, so the caller cannot tell that creation failed.
     */
    @Override
    public void ensureDefaultDatasource() {
        //no default datasource
        if (!datasourceCreator.isDefaultDatasourceProvided())
            return;

        try {
            List<DatasourceModel> datasources = dsController.getDatasources();
            boolean alreadyExists = isAlreadyCreated(datasources);

            if (alreadyExists) {
                log.debug("Default Jira datasources is already created. Cool!");
            } else {
                DatasourceModel defaultDS = datasourceCreator.createDefaultDatasource();
                dsController.addDatasource(defaultDS);
                log.debug("Default datasource created!!!!");
            }
        } catch (Exception e) {
            log.error("Problems creating the default datasource", e);
        }
    }

    /**
     * Returns null in three cases: no default is offered, reading the list throws IOException, or
     * findDefaultDatasource finds no match.
     */
    @Override
    public DatasourceModel getDefaultDatasource() {
        //no default datasource
        if (!datasourceCreator.isDefaultDatasourceProvided())
            return null;

        try {
            List<DatasourceModel> datasources = dsController.getDatasources();
            return datasourceCreator.findDefaultDatasource(datasources);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The && stops early, so findDefaultDatasource is never called when no default is offered.
     * Callers that already hold a list can test it without another read.
     */
    @Override
    public boolean isAlreadyCreated(List<DatasourceModel> currentDatasources) {
        return datasourceCreator.isDefaultDatasourceProvided() &&
                datasourceCreator.findDefaultDatasource(currentDatasources) != null;
    }

    private void executeMigrationTasks() {
        if (migrationTasksProvider.get() != null && !migrationTasksProvider.get().isEmpty()) {
            migrationTasksProvider.get().stream().forEach(task -> task.execute());
        }
    }
}
