// Stand-in for the host's licensing (PluginLicenseManager, HostLicenseInformation, LicenseService) and its Clock.
package com.atlassian.host;

import com.atlassian.confluence.license.LicenseService;
import com.atlassian.core.util.Clock;
import com.atlassian.upm.api.license.HostLicenseInformation;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.util.Date;

/**
 * The plug-in has no licence, the host has no support entitlement number and is not a Data Center licence, and
 * the clock is the system clock. No setting changes this.
 */
public class HostLicensing implements PluginLicenseManager, HostLicenseInformation, LicenseService, Clock {

    private final String pluginKey;

    public HostLicensing(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    @Override
    public String getPluginKey() {
        return pluginKey;
    }

    @Override
    public Option<PluginLicense> getLicense() {
        return Option.none();
    }

    @Override
    public Option<String> hostSen() {
        return Option.none();
    }

    @Override
    public boolean isLicensedForDataCenter() {
        return false;
    }

    @Override
    public Date getCurrentDate() {
        return new Date();
    }
}
