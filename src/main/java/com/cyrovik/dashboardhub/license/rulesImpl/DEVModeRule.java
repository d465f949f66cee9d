/*
 * Counts the plugin as licensed whenever a system property turns development mode on, and reports
 * a minimal status bean that carries only that flag and the plugin key.
 */
package com.cyrovik.dashboardhub.license.rulesImpl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.cyrovik.dashboardhub.license.DHLicenseRule;
import com.cyrovik.dashboardhub.license.LicenseStatusJsonBean;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class DEVModeRule implements DHLicenseRule {

    /**
     * Read as a system property, with false as the default.
     */
    private static final String TK_DEV_MODE = "ronin.dev.mode";

    @Inject @ComponentImport
    private PluginLicenseManager licenseManager;

    @Inject
    private ApplicationPropertiesAccesor applicationProperties;

    public boolean isDevModeEnabled() {
        String debugPropValue = applicationProperties.getSystemProperty(TK_DEV_MODE,"false");
        // parseBoolean accepts only true, ignoring case, so values such as yes or 1 leave dev mode
        // off.
        return Boolean.parseBoolean(debugPropValue);
    }

    @Override
    public boolean isLicensed() {
        return isDevModeEnabled();
    }

    @Override
    public LicenseStatusJsonBean getLicenseStatus() {
        String key = licenseManager.getPluginKey();
        LicenseStatusJsonBean bean = new LicenseStatusJsonBean();
        // Name, type, error and expiry stay null in this bean.
        bean.setValid(isLicensed());
        bean.setKey(key);
        return bean;
    }
}
