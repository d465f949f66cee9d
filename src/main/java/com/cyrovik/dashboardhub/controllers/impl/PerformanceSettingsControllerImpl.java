/*
 * Reads and writes the plugin's performance settings: a refresh time kept in global plugin
 * settings under one key, and the maximum issue count and parallel request count kept in the Jira
 * integration properties. Writes are admin-only and apply each non-null field of the incoming
 * model, first checking the refresh time and the maximum issues against allowed-value sets. Reads
 * need no login and copy whatever is stored into a fresh model.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.cyrovik.dashboardhub.config.frontedModel.PerformanceSettingsModel;
import com.cyrovik.dashboardhub.connectors.configs.JiraIntegrationProperties;
import com.cyrovik.dashboardhub.controllers.PerformanceSettingsController;
import com.cyrovik.dashboardhub.exceptions.NotAuthorizedException;
import com.cyrovik.dashboardhub.services.DHUserService;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class PerformanceSettingsControllerImpl implements PerformanceSettingsController {

    /**
     * Key under which the refresh time is stored as a string in the global plugin settings; the
     * read path looks it up with the same key.
     */
    static final String PROP_NAME_REFRESH_TIME =
            "com.cyrovik.dashboardhub:performance.settings.refreshTime";

    @Inject
    @ComponentImport
    private PluginSettingsFactory pluginSettingsFactory;

    @Inject
    private JiraIntegrationProperties jiraIntegrationProperties;

    @Inject
    private DHUserService userService;

    /**
     * Rejects any value not in REFRESH_TIME_ALLOWED with IllegalArgumentException before anything
     * is written.
     */
    private void updateRefreshTime(String refreshTime) {
        if (REFRESH_TIME_ALLOWED.contains(refreshTime)) {
            PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
            pluginSettings.put(PROP_NAME_REFRESH_TIME, refreshTime);
        } else {
            throw new IllegalArgumentException("refreshTime value is not valid: " + refreshTime);
        }
    }

    /**
     * Only values contained in JiraIntegrationProperties.MAX_ISSUES_ALLOWED reach the integration
     * properties; others throw IllegalArgumentException.
     */
    private void updateMaxIssueNumber(Integer newMaxIssuesValue) {
        if (JiraIntegrationProperties.MAX_ISSUES_ALLOWED.contains(newMaxIssuesValue)) {
            jiraIntegrationProperties.setMaxIssues(newMaxIssuesValue);
        } else {
            throw new IllegalArgumentException("maxIssueNumber value is not valid: " + newMaxIssuesValue);
        }
    }

    @Override
    public void updatePerformanceSettings(PerformanceSettingsModel newSettings) {

        // Only the Admin can access
        if (!userService.isLoggedUserAdmin()) {
            throw new NotAuthorizedException();
        }

        // A null field means leave that setting unchanged. The steps run in order with no
        // rollback, so an invalid maximum-issue value throws after a valid refresh time has
        // already been stored.
        String refreshTime = newSettings.getRefreshTime();
        if (refreshTime != null) {
            updateRefreshTime(refreshTime);
        }

        Integer maxIssues = newSettings.getMaxIssueNumber();
        if (maxIssues != null) {
            updateMaxIssueNumber(maxIssues);
        }

        Integer maxParallelRqs = newSettings.getParallelRequests();
        if (maxParallelRqs != null) {
            jiraIntegrationProperties.setParallelRequesters(maxParallelRqs);
        }
    }

    @Override
    public PerformanceSettingsModel getPerformanceSettings() {

        // Not logged-in users are ALLOWED to read the settings

        PerformanceSettingsModel settings = new PerformanceSettingsModel();
        PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
        // Stored values come back as objects, so toString turns them into the model's string;
        // absent settings leave the model fields unset.
        Object refreshTime = pluginSettings.get(PROP_NAME_REFRESH_TIME);
        if (refreshTime != null) {
            settings.setRefreshTime(refreshTime.toString());
        }

        Integer maxIssues = jiraIntegrationProperties.getMaxIssues();
        if (maxIssues != null) {
            settings.setMaxIssueNumber(maxIssues);
        }
        Integer parallelRqs = jiraIntegrationProperties.getParallelRequesters();
        if (parallelRqs != null) {
            settings.setParallelRequests(parallelRqs);
        }

        return settings;
    }

}
