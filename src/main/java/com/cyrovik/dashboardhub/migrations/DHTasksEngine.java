/*
 * Defines one entry point that runs a supplied list of migration tasks.
 */
package com.cyrovik.dashboardhub.migrations;

import java.util.List;

public interface DHTasksEngine {
    void executeTasks(List<DHMigrationTask> tasks);
}
