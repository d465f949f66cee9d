// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugin;

public interface PluginAccessor {

    Plugin getPlugin(String key);

    Plugin getEnabledPlugin(String pluginKey);
}
