/*
 * Decides whether an outbound URI may be called by asking the host's whitelist services, which are
 * injected as imported components.
 */
package com.cyrovik.dashboardhub.app.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.whitelist.OutboundWhitelist;
import com.atlassian.plugins.whitelist.WhitelistService;
import com.cyrovik.dashboardhub.services.DHWhitelistService;

import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class DHWhiteListServiceImpl implements DHWhitelistService {

    @Inject
    @ComponentImport
    private WhitelistService whitelistService;

    @Inject
    @ComponentImport
    private OutboundWhitelist outboundWhitelist;

    @Override
    public boolean isAllowed(String uri) {
        try {
            // A string that cannot be parsed as a URI is rejected by the catch below, which
            // returns false.
            URI _uri = new URI(uri);
            // When the whitelist feature is switched off, every parseable URI passes; otherwise
            // the outbound whitelist decides, and because of the short-circuit it is consulted
            // only when the feature is enabled.
            return !this.whitelistService.isWhitelistEnabled()
                    || outboundWhitelist.isAllowed(_uri);
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
