// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

/**
 * A change in a plugin's lifecycle.
 */
public class PluginEvent {

    private final Plugin plugin;

    public PluginEvent(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
