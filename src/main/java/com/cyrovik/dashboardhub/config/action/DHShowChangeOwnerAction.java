/*
 * Page action whose configuration sets the app admin flag and, unlike the base class, never embeds
 * a token board; every other output is inherited unchanged.
 */
package com.cyrovik.dashboardhub.config.action;

import com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHShowChangeOwnerAction extends DHShowActionBase {

    private static final Logger log = LoggerFactory.getLogger(DHShowChangeOwnerAction.class);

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

}
