// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugin;

import java.util.Date;

public interface Plugin {

    String getKey();

    PluginState getPluginState();

    PluginInformation getPluginInformation();

    Date getDateInstalled();
}
