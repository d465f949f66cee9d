// Stand-in for the host's site settings (SettingsManager, AccessModeService, UserPreferencesAccessor).
package com.atlassian.host;

import com.atlassian.confluence.api.service.accessmode.AccessModeService;
import com.atlassian.confluence.setup.settings.Settings;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.user.ConfluenceUserPreferences;
import com.atlassian.confluence.user.UserPreferencesAccessor;
import com.atlassian.user.User;

/**
 * The global settings (base URL; the site home page from the page store), the read-only mode from a setting, and
 * each user's preferences from the page store.
 */
public class HostSiteSettings implements SettingsManager, AccessModeService, UserPreferencesAccessor {

    private final Settings globalSettings = new Settings();
    private final boolean readOnly;
    private final HostContent content;

    public HostSiteSettings(String baseUrl, boolean readOnly, HostContent content) {
        globalSettings.setBaseUrl(baseUrl);
        globalSettings.setSiteHomePage(content.getSiteHomePage());
        this.readOnly = readOnly;
        this.content = content;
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
        return new ConfluenceUserPreferences(key -> user == null ? null : content.getPreference(user.getName(), key));
    }
}
