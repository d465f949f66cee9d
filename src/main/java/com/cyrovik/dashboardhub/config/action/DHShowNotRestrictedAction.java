/*
 * Page action that builds its app configuration with getConfig(false). It preloads the boards
 * handed in through setBoards as shared boards.
 */
package com.cyrovik.dashboardhub.config.action;

import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHShowNotRestrictedAction extends DHShowActionBase {

    private static final Logger log = LoggerFactory.getLogger(DHShowNotRestrictedAction.class);

    /**
     * Boards to preload, set by the caller before getPreloaded; while it is null, getPreloaded
     * returns null.
     */
    private List boards;

    public void setBoards(List boards) {
        this.boards = boards;
    }

    public List getBoards() {
        return this.boards;
    }


    @Override
    public String getAppConfig() {
        AppConfigModel appConfig = accessManagementController.getConfig(false);

        try {
            return configService.serializeConfig(appConfig);
        } catch (IOException e) {
            // On failure the literal ERROR replaces the serialized app configuration.
            log.error("Problems with customer portal configuration injection", e);
            return "ERROR";
        }
    }

    @Override
    public String getPreloaded() {
        if (boards == null) {
            return null;
        }

        return getPreloadedByBoard(boards);
    }
}
