/*
 * Reports licensing from the plugin's UPM license. A present license is converted with
 * LicenseStatusJsonBean.shortBean, and an absent one gives an invalid bean that carries just the
 * plugin key.
 */
package com.cyrovik.dashboardhub.license.rulesImpl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.cyrovik.dashboardhub.license.DHLicenseRule;
import com.cyrovik.dashboardhub.license.LicenseStatusJsonBean;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class DefaultDHLicenseRule implements DHLicenseRule {

    @Inject
    @ComponentImport
    private PluginLicenseManager licenseManager;

    @Override
    public boolean isLicensed() {
        // Builds the full status, including the reflection-based expiry lookup, on every call.
        LicenseStatusJsonBean bean = getLicenseStatus();
        return bean != null && bean.isValid();
    }

    @Override
    public LicenseStatusJsonBean getLicenseStatus() {
        LicenseStatusJsonBean bean;
        if (licenseManager.getLicense().isDefined()) {
            // shortBean returns non-null here because the license is defined; the Option is read a
            // second time to get the value.
            bean = LicenseStatusJsonBean.shortBean((PluginLicense) licenseManager.getLicense().get());
            bean.setValid(bean.isValid());
        } else {
            bean = getDataForNoPresentLicense();
        }
        return bean;
    }

    /**
     * Always reports invalid, leaving name, type, error and expiry null.
     */
    private LicenseStatusJsonBean getDataForNoPresentLicense() {
        String key = licenseManager.getPluginKey();
        LicenseStatusJsonBean bean = new LicenseStatusJsonBean();
        bean.setValid(false);
        bean.setKey(key);
        return bean;
    }
}
