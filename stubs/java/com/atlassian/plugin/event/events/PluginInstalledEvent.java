// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;

public class PluginInstalledEvent extends PluginEvent {

    public PluginInstalledEvent(Plugin plugin) {
        super(plugin);
    }
}
