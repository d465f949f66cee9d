package com.cyrovik.dashboardhub.migrations;

/**
 * DHMigrationTask - Dashboard Hub Migration Task
 * Encapsulates the code that corrects apparently incompatible changes in the DH data - for instance new configuration attributes, etc.
 * 
 * Every task has an integer priority, 0 corresponds to the highest priority and tasks with a higher priority (lower value) are executed first
 */
public interface DHMigrationTask {
    /**
     * The default engine logs an exception thrown here and goes on with the next task.
     */
    void execute();
}
