/*
 * Reads and writes the app's global access configuration. Writes store the restriction flag,
 * customer-portal flag and links policy as strings in global plugin settings. They then sync the
 * allowed users and groups through the permission controller, pass each optional settings block to
 * its own controller, and finally re-read the whole config. The public get and update methods run
 * their underscore counterparts inside the transaction template. Access checks are built on that
 * config: a logged-in user passes when the app is unrestricted or the user holds the permission.
 * The customer portal also depends on the service desk plugin being enabled.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;
import com.cyrovik.dashboardhub.controllers.DHPermissionController;
import com.cyrovik.dashboardhub.controllers.DatasourceRunAsOwnerSettingsController;
import com.cyrovik.dashboardhub.controllers.DatasourceSettingsController;
import com.cyrovik.dashboardhub.controllers.DatasourceSharingSettingsController;
import com.cyrovik.dashboardhub.controllers.FeatureManagementController;
import com.cyrovik.dashboardhub.controllers.FrontendCacheSettingsController;
import com.cyrovik.dashboardhub.controllers.PerformanceSettingsController;
import com.cyrovik.dashboardhub.controllers.PublicLinkManagementController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.models.PermissionModel;

import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class AccessManagementControllerImpl implements AccessManagementController {
  @Inject @ComponentImport private PluginSettingsFactory pluginSettingsFactory;
  @Inject @ComponentImport private PluginAccessor pluginAccessor;
  @Inject @ComponentImport private TransactionTemplate transactionTemplate;
  @Inject private DHPermissionController permissionController;
  @Inject private DHUserService userService;
  @Inject private PerformanceSettingsController performanceSettingsController;
  @Inject private DatasourceSettingsController datasourceSettingsController;
  @Inject private DatasourceRunAsOwnerSettingsController datasourceRunAsOwnerSettingsController;
  @Inject private DatasourceSharingSettingsController datasourceSharingSettingsController;
  @Inject private PublicLinkManagementController publicLinkManagementController;
  @Inject private FrontendCacheSettingsController frontendCacheConfigController;
  @Inject private FeatureManagementController featureManagementController;

  /* package */ static List<PermissionModel> getPermissionsFrom(AppConfigModel config) {
    return DHPermissionControllerImpl.getPermissionsFrom(
        config.getAppAllowedUserGroups(), 99, "app");
  }

  /* package */ AppConfigModel _updateConfig(AppConfigModel newConfig) {
    PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
    // Both flags must be non-null, because toString is called on each of them.
    pluginSettings.put("com.cyrovik.dashboardhub:access.management.appRestricted", newConfig.getAppRestricted().toString());
    pluginSettings.put("com.cyrovik.dashboardhub:access.management.customerPortal", newConfig.getCustomerPortal().toString());
    // A null links policy leaves the stored value unchanged. A value outside
    // LINKS_POLICY_ALLOWED_VALUES throws before any permission or settings controller is called.
    if (newConfig.getLinksPolicy() != null) {
      if (!LINKS_POLICY_ALLOWED_VALUES.contains(newConfig.getLinksPolicy())) {
        throw new IllegalArgumentException(
            "Links policy not allowed: " + newConfig.getLinksPolicy());
      }
      pluginSettings.put("com.cyrovik.dashboardhub:global.settings.linksPolicy", newConfig.getLinksPolicy());
    }

    // Turning the restriction on replaces the stored users and groups. Turning it off deletes
    // them, so turning it back on needs the list to be sent again.
    if (newConfig.getAppRestricted()) {
      List<String> usersGroups = newConfig.getAppAllowedUserGroups();
      permissionController.updateConfig(
          usersGroups, 99, "app");
    } else {
      permissionController.deletePermissions(
          99, "app");
    }

    // Each optional block left null keeps its previously stored settings.
    if (newConfig.getPublicLinkSettings() != null) {
      publicLinkManagementController.updateSettings(newConfig.getPublicLinkSettings());
    }

    if (newConfig.getPerformanceSettings() != null) {
      performanceSettingsController.updatePerformanceSettings(newConfig.getPerformanceSettings());
    }

    if (newConfig.getFrontCacheSettings() != null) {
      frontendCacheConfigController.updateCacheSettings(newConfig.getFrontCacheSettings());
    }

    if (newConfig.getDatasourceCreationRestriction() != null) {
      datasourceSettingsController.updateSettings(newConfig.getDatasourceCreationRestriction());
    }

    if (newConfig.getDatasourceOwnerViewModeRestriction() != null) {
      datasourceRunAsOwnerSettingsController.updateSettings(
          newConfig.getDatasourceOwnerViewModeRestriction());
    }

    if (newConfig.getDatasourceShareRestriction() != null) {
      datasourceSharingSettingsController.updateSettings(
          newConfig.getDatasourceShareRestriction());
    }

    // Re-reading returns the state as actually stored, including values from blocks that were not
    // sent.
    return _getConfig();
  }

  @Override
  public AppConfigModel updateConfig(final AppConfigModel newConfig) {
    return transactionTemplate.execute(() -> _updateConfig(newConfig));
  }

  /* package */ AppConfigModel _getConfig() {
    PluginSettings settings = pluginSettingsFactory.createGlobalSettings();
    AppConfigModel config = new AppConfigModel();

    String appRestrictedStr = (String) settings.get("com.cyrovik.dashboardhub:access.management.appRestricted");
    // A missing key reads as unrestricted.
    config.setAppRestricted(appRestrictedStr != null && Boolean.parseBoolean(appRestrictedStr));
    // This uses the private overload, so the returned flag ignores whether the service desk plugin
    // is enabled.
    config.setCustomerPortal(isCustomerPortalEnabled(settings));
    config.setLinksPolicy((String) settings.get("com.cyrovik.dashboardhub:global.settings.linksPolicy"));

    List<String> groupsAndUsers =
        permissionController.getUsersAndGroups(
            99, "app");
    config.setAppAllowedUserGroups(groupsAndUsers);
    config.setPublicLinkSettings(publicLinkManagementController.getSettings());
    config.setPerformanceSettings(performanceSettingsController.getPerformanceSettings());
    config.setFrontCacheSettings(frontendCacheConfigController.getCacheSettings());
    config.setDatasourceCreationRestriction(datasourceSettingsController.getSettings());
    config.setDatasourceOwnerViewModeRestriction(datasourceRunAsOwnerSettingsController.getSettings());
    config.setDatasourceShareRestriction(datasourceSharingSettingsController.getSettings());
    config.setFeatureManagement(featureManagementController.getFeatureManagementSettings());

    return config;
  }

  @Override
  public AppConfigModel getConfig() {
    return transactionTemplate.execute(() -> _getConfig());
  }

  @Override
  public AppConfigModel getConfig(boolean includeIsRestricted) {
    AppConfigModel appConfig = getConfig();
    if (includeIsRestricted) {
      // restrictedAccess is the inverse of canLoggedInUserAccess, which loads the config a second
      // time.
      appConfig.setRestrictedAccess(!canLoggedInUserAccess());
    }
    return appConfig;
  }

  @Override
  public AppConfigModel getAdminConfig() {
    // Non-admins get an empty model that only reports restricted access, so no settings reach
    // them.
    AppConfigModel appConfig = new AppConfigModel();

    boolean isAdmin = userService.isLoggedUserAdmin();
    if (isAdmin) {
      appConfig = getConfig();
    }

    appConfig.setRestrictedAccess(!isAdmin);
    return appConfig;
  }

  @Override
  public boolean canUserAccess(String userKey) {
    // This checks the stored permission only, whatever the restriction flag says;
    // canLoggedInUserAccess combines the two.
    return permissionController.isUserAllowedFor(
        userKey, 99);
  }

  @Override
  public boolean canLoggedInUserAccess() {
    AppConfigModel appConfig = getConfig();

    String userKey = userService.getLoggedInUserKey();

    // No logged-in user always gives false. With the app unrestricted, every logged-in user gives
    // true; otherwise the user must hold the permission.
    return userKey != null
        && (!appConfig.getAppRestricted() || canUserAccess(userKey));
  }

  @Override
  public boolean isCustomerPortalEnabled() {
    // Without the service desk plugin enabled, the portal is reported off whatever flag is stored.
    if (!isJsmLicensedForUse()) {
      return false;
    }

    PluginSettings settings = pluginSettingsFactory.createGlobalSettings();
    return isCustomerPortalEnabled(settings);
  }

  @Override
  public boolean isJsmLicensedForUse() {
    // getEnabledPlugin finds the plugin only when it is installed and enabled.
    Plugin jsmPlugin = pluginAccessor.getEnabledPlugin("com.atlassian.servicedesk.application");
    return jsmPlugin != null;
  }

  private boolean isCustomerPortalEnabled(PluginSettings settings) {
    String customerPortalEnabledStr = (String) settings.get("com.cyrovik.dashboardhub:access.management.customerPortal");
    // A missing key counts as enabled; any stored value other than "true" (in any case) disables
    // the portal.
    return customerPortalEnabledStr == null || Boolean.parseBoolean(customerPortalEnabledStr);
  }
}
