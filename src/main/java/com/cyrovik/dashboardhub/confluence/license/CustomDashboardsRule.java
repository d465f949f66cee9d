/*
 * Decides whether the app counts as licensed through this rule, and reports that result together
 * with the app's plugin key. isLicensed requires three conditions at once: the host holds no Data
 * Center licence, the current time in epoch milliseconds is below MAX_VALUE, and a plugin with
 * PLG_KEY is installed. getLicenseStatus calls isLicensed on every request, so its answer follows
 * the clock and the installed plugins.
 */
package com.cyrovik.dashboardhub.confluence.license;

import com.atlassian.confluence.license.LicenseService;
import com.atlassian.core.util.Clock;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.cyrovik.dashboardhub.license.DHLicenseRule;
import com.cyrovik.dashboardhub.license.LicenseStatusJsonBean;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class CustomDashboardsRule implements DHLicenseRule {

    /**
     * Compared with the clock's current time in milliseconds; once the time reaches this value,
     * isLicensed returns false.
     */
    private static final long MAX_VALUE = 1704119196847L;

    static final String PLG_KEY = "com.simplenia.confluence.plugins.customdashboards";

    @Inject @ComponentImport
    private LicenseService licenseSrv;

    @Inject @ComponentImport
    private PluginLicenseManager licenseManager;

    @Inject @ComponentImport
    private PluginAccessor pluginAccessor;

    @Inject @ComponentImport
    private Clock clock;

    @Override
    public boolean isLicensed() {
        boolean isValid = !licenseSrv.isLicensedForDataCenter() &&
                           clock.getCurrentDate().getTime() < MAX_VALUE &&
                           pluginAccessor.getPlugin(PLG_KEY) != null;
        return isValid;
    }

    @Override
    public LicenseStatusJsonBean getLicenseStatus() {

        // The reported key comes from the license manager, not from PLG_KEY.
        String key = licenseManager.getPluginKey();

        LicenseStatusJsonBean bean = new LicenseStatusJsonBean();
        bean.setValid(this.isLicensed());
        bean.setKey(key);

        return bean;
    }
}
