// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugin;

/**
 * Descriptive data of a plugin.
 */
public class PluginInformation {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
