/*
 * Page action that sets the app admin flag in the configuration without any token board. It builds
 * its app configuration from the no-argument getConfig, with restricted access switched off before
 * serialization.
 */
package com.cyrovik.dashboardhub.config.action;

import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHShowGlobalSettingsAction extends DHShowActionBase {

    private static final Logger log = LoggerFactory.getLogger(DHShowGlobalSettingsAction.class);

    @Override
    public String getConfig() {
        try {
            FrontendConfigModel config = configService.createConfig();
            config.setAppAdminConfig(true);
            return configService.serializeConfig(config);
        } catch (final IOException e) {
            log.error("Problems with configuration injection", e);
            return "ERROR";
        }
    }

    @Override
    public String getAppConfig() {
        AppConfigModel appConfig = accessManagementController.getConfig();
        // Set after the controller builds the model, so this page is always served as
        // unrestricted, whatever that config held.
        appConfig.setRestrictedAccess(false);

        try {
            return configService.serializeConfig(appConfig);
        } catch (IOException e) {
            log.error("Problems with configuration injection", e);
            return "ERROR";
        }
    }


}
