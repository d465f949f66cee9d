// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugins.whitelist;

import java.net.URI;

public interface OutboundWhitelist {

    boolean isAllowed(URI uri);
}
