// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugin;

public interface PluginController {

    void enablePluginModule(String completeKey);

    void disablePluginModule(String completeKey);
}
