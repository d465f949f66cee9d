// Stand-in for the host's PluginAccessor: answers for the one plug-in the host runs.
package com.atlassian.host;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginState;

/**
 * Finds installed plug-ins by key; the host has only the one it loaded.
 */
public class HostPluginAccessor implements PluginAccessor {

    private final HostPlugin plugin;

    public HostPluginAccessor(HostPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public Plugin getPlugin(String key) {
        return plugin.getKey().equals(key) ? plugin : null;
    }

    @Override
    public Plugin getEnabledPlugin(String pluginKey) {
        Plugin found = getPlugin(pluginKey);
        return found != null && found.getPluginState() == PluginState.ENABLED ? found : null;
    }
}
