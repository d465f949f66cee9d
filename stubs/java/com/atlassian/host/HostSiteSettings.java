// Stand-in for the host's site settings (SettingsManager, AccessModeService, UserPreferencesAccessor).
package com.atlassian.host;

import com.atlassian.confluence.api.service.accessmode.AccessModeService;
import com.atlassian.confluence.setup.settings.Settings;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.user.ConfluenceUserPreferences;
import com.atlassian.confluence.user.UserPreferencesAccessor;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.user.User;

/**
 * The global settings (base URL; no site home page), the read-only mode from a setting, and each user's
 * preferences as stored in the host's settings under "user-preferences:name".
 */
public class HostSiteSettings implements SettingsManager, AccessModeService, UserPreferencesAccessor {

    private final Settings globalSettings = new Settings();
    private final boolean readOnly;
    private final PluginSettingsFactory settingsFactory;

    public HostSiteSettings(String baseUrl, boolean readOnly, PluginSettingsFactory settingsFactory) {
        globalSettings.setBaseUrl(baseUrl);
        this.readOnly = readOnly;
        this.settingsFactory = settingsFactory;
    }

    @Override
    public Settings getGlobalSettings() {
        return globalSettings;
    }

    @Override
    public boolean isReadOnlyAccessModeEnabled() {
        return readOnly;
    }

    @Override
    public ConfluenceUserPreferences getConfluenceUserPreferences(User user) {
        return new ConfluenceUserPreferences(key -> user == null ? null
                : (String) settingsFactory.createSettingsForKey("user-preferences:" + user.getName()).get(key));
    }
}
