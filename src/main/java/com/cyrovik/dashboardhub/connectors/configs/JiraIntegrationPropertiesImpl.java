/*
 * Stores the two Jira integration settings as strings in the global plugin settings and falls back
 * to defaults when nothing is stored. Setters check ranges before writing, and getters parse the
 * stored text back to an integer.
 */
package com.cyrovik.dashboardhub.connectors.configs;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class JiraIntegrationPropertiesImpl implements JiraIntegrationProperties {

    private static final Logger log = LoggerFactory.getLogger(JiraIntegrationPropertiesImpl.class);

    public static final String PROP_NAME_MAX_ISSUES = "com.cyrovik.dashboardhub:integration.jira.maxIssues";

    public static final String PROP_NAME_PARALLEL_REQS = "com.cyrovik.dashboardhub:integration.jira.parallelRequests";

    public static final int DEFAULT_MAX_ISSUES = 2500;

    public static final int DEFAULT_PARALLEL_REQUESTERS = 6;


    @Inject
    @ComponentImport
    private PluginSettingsFactory pluginSettingsFactory;

    @Override
    public Integer getMaxIssues() {
        // A stored value that is not a valid integer makes parseInt throw NumberFormatException.
        String rawValue = getValue(PROP_NAME_MAX_ISSUES);
        return rawValue != null
                ? Integer.parseInt(rawValue)
                : DEFAULT_MAX_ISSUES;
    }

    @Override
    public void setMaxIssues(Integer newValue) {
        // Accepts 500 to 100000 inclusive; the value is not checked against MAX_ISSUES_ALLOWED, so
        // 750 is stored as given.
        if(newValue == null || newValue < 500 || newValue > 100000)
            throw new IllegalArgumentException("Invalid value - MAX ISSUES: " + newValue);

        setValue(PROP_NAME_MAX_ISSUES, newValue.toString());
    }

    @Override
    public Integer getParallelRequesters() {
        String rawValue = getValue(PROP_NAME_PARALLEL_REQS);
        return rawValue != null
                ? Integer.parseInt(rawValue)
                : DEFAULT_PARALLEL_REQUESTERS;
    }

    @Override
    public void setParallelRequesters(Integer newValue) {
        // Accepts 1 to 25 inclusive; 0 or null throws before anything is written.
        if(newValue == null || newValue < 1 || newValue > 25)
            throw new IllegalArgumentException("Invalid value - PARALLEL REQUESTS: " + newValue);

        setValue(PROP_NAME_PARALLEL_REQS, newValue.toString());
    }

    private String getValue(String property) {
        // A new global settings handle is created on every read and write; nothing is cached in
        // this class.
        PluginSettings store = pluginSettingsFactory.createGlobalSettings();
        Object propertyValue = store.get(property);
        // Any stored object is turned into text with toString.
        return propertyValue == null ? null : propertyValue.toString();
    }

    private void setValue(String property, String value) {
        PluginSettings store = pluginSettingsFactory.createGlobalSettings();
        store.put(property, value);
    }

}
