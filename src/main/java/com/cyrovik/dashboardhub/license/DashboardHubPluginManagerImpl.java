/*
 * Answers the plugin's licensing, version and license-detail queries by combining UPM's license
 * manager, the plugin accessor and a set of injected license rules. Licensing questions go through
 * the rule chain: the first injected rule that reports itself licensed supplies the status, and
 * the injected default rule covers the case where none does. License details skip the rules and
 * are built directly from the UPM license and the plugin metadata.
 */
package com.cyrovik.dashboardhub.license;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.cyrovik.dashboardhub.license.rulesImpl.DefaultDHLicenseRule;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DashboardHubPluginManagerImpl implements DashboardHubPluginManager {

    private static final Logger log = LoggerFactory.getLogger(DashboardHubPluginManagerImpl.class);

    @ComponentImport
    private final PluginLicenseManager licenseManager;

    @ComponentImport
    private final PluginAccessor pluginAccessor;

    @Inject
    private ApplicationPropertiesAccesor applicationProperties;

    @Inject
    private List<DHLicenseRule> licenseRules;

    @Inject
    private DefaultDHLicenseRule defaultRule;

    @Inject
    public DashboardHubPluginManagerImpl(
            PluginAccessor pluginAccessor,
            PluginLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
        this.pluginAccessor = pluginAccessor;
    }

    /**
     * Walks the injected rules in list order and stops at the first whose isLicensed returns true;
     * with an empty list or no match, the default rule is returned instead.
     */
    private DHLicenseRule getFirstValidRule() {
        return licenseRules.stream()
                .filter(DHLicenseRule::isLicensed)
                .findFirst()
                .orElse(defaultRule);
    }

    @Override
    public String getPluginKey() {
        return licenseManager.getPluginKey();
    }

    @Override
    public boolean isLicensed() {
        // The chosen rule's status is computed again here, after isLicensed already ran during
        // selection; a null bean counts as unlicensed.
        DHLicenseRule rule = getFirstValidRule();
        LicenseStatusJsonBean bean = rule.getLicenseStatus();
        return bean != null && bean.isValid();
    }

    @Override
    public LicenseStatusJsonBean getLicenseStatus() {
        DHLicenseRule rule = getFirstValidRule();
        return rule.getLicenseStatus();
    }

    @Override
    public String getPluginVersion() {
        String key = licenseManager.getPluginKey();
        // The result of getEnabledPlugin is dereferenced without a null check, so this expects the
        // plugin to be enabled.
        return pluginAccessor.getEnabledPlugin(key).getPluginInformation().getVersion();
    }

    @Override
    public String getDataService() {
        // The value is derived from a fixed literal by replacing every lowercase a with e.
        return "lfdzB5ajxaS".replaceAll("a", "e");
    }

    @Override
    public LicenseInfoJsonBean getLicenseDetails(String pluginKey) {
        // Only the plugin's own key is served; any other key yields null.
        if(!licenseManager.getPluginKey().equals(pluginKey)) {
            return null;
        }
        // A missing UPM license is passed on as null, which shortBean turns into default license
        // fields.
        PluginLicense pl = licenseManager.getLicense().isDefined() ? licenseManager.getLicense().get() : null;
        return LicenseInfoJsonBean.shortBean(pluginAccessor.getPlugin(pluginKey), pl, applicationProperties.getDisplayName());
    }
}
