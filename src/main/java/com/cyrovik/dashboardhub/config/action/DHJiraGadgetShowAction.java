/*
 * Page action for a gadget view. It marks the frontend configuration as external and never embeds
 * a token board. It preloads only the datasource of the gadget passed to setGadget.
 */
package com.cyrovik.dashboardhub.config.action;

import com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHJiraGadgetShowAction extends DHShowActionBase {

    private static final Logger log = LoggerFactory.getLogger(DHJiraGadgetShowAction.class);
    /**
     * Assigned by setGadget before getPreloaded is called; while it is null, no preloaded data is
     * produced.
     */
    DashboardGadgetModel gadget;


    public boolean isExternal() {
        return true;
    }

    public void setGadget(DashboardGadgetModel gadget) {
        this.gadget = gadget;
    }

    @Override
    public String getConfig() {
        try {
            // Unlike the base getConfig, tokenData is ignored here. An IOException while creating
            // or serializing yields the literal ERROR in place of the configuration.
            FrontendConfigModel config = configService.createConfig();
            config.setExternal(isExternal());
            return configService.serializeConfig(config);
        } catch (final IOException e) {
            log.error("Problems with configuration injection", e);
            return "ERROR";
        }
    }

    @Override
    public String getPreloaded() {
        if (gadget == null) {
            return null;
        }
        return getPreloadedByGadget(gadget);
    }
}
