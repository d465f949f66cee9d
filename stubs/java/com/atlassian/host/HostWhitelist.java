// Stand-in for the host's outbound whitelist (OutboundWhitelist, WhitelistService).
package com.atlassian.host;

import com.atlassian.plugins.whitelist.OutboundWhitelist;
import com.atlassian.plugins.whitelist.WhitelistService;

import java.net.URI;
import java.util.List;

/**
 * Allows the URLs that start with one of the listed prefixes; with nothing listed the whitelist is off and
 * everything is allowed.
 */
public class HostWhitelist implements OutboundWhitelist, WhitelistService {

    private final List<String> prefixes;

    public HostWhitelist(List<String> prefixes) {
        this.prefixes = prefixes;
    }

    @Override
    public boolean isWhitelistEnabled() {
        return !prefixes.isEmpty();
    }

    @Override
    public boolean isAllowed(URI uri) {
        return !isWhitelistEnabled() || prefixes.stream().anyMatch(prefix -> uri.toString().startsWith(prefix));
    }
}
