// Stand-in for the host's PluginController: enables and disables the plug-in's modules.
package com.atlassian.host;

import com.atlassian.plugin.PluginController;

/**
 * Takes complete module keys ("pluginKey:moduleKey"); keys of other plug-ins are refused.
 */
public class HostPluginController implements PluginController {

    private final HostPlugin plugin;

    public HostPluginController(HostPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void enablePluginModule(String completeKey) {
        plugin.setModuleEnabled(moduleKey(completeKey), true);
    }

    @Override
    public void disablePluginModule(String completeKey) {
        plugin.setModuleEnabled(moduleKey(completeKey), false);
    }

    private String moduleKey(String completeKey) {
        int colon = completeKey.indexOf(':');
        if (colon < 0 || !completeKey.substring(0, colon).equals(plugin.getKey())) {
            throw new IllegalArgumentException("Not a module of " + plugin.getKey() + ": " + completeKey);
        }
        return completeKey.substring(colon + 1);
    }
}
