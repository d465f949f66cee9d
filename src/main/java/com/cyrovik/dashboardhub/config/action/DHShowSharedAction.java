/*
 * Page action for a publicly shared board reached by token. validate must run after setToken and
 * before the getters, because it loads the board that getConfig and getPreloaded use. The
 * configuration comes from createConfig(true), is marked external and always carries a short
 * sharedBoard. The full board JSON is included only when the sharing has no password; otherwise
 * only id and token are sent. The app configuration is built fresh, unrestricted, with performance
 * settings.
 */
package com.cyrovik.dashboardhub.config.action;

import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.config.frontedModel.FrontendConfigModel;
import com.cyrovik.dashboardhub.config.frontedModel.ProtectedWallboard;
import com.cyrovik.dashboardhub.controllers.PerformanceSettingsController;
import com.cyrovik.dashboardhub.exceptions.InvalidBoardException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.SharedBoardModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DHShowSharedAction extends DHShowActionBase {

    private static final Logger log = LoggerFactory.getLogger(DHShowSharedAction.class);

    @Inject
    private PerformanceSettingsController performanceSettingsController;

    @Inject
    private DHObjectMapper mapper;

    /**
     * Loaded by validate and null until then.
     */
    private BoardModel board;


    public boolean isExternal() {
        return true;
    }

    @Override
    public String getConfig() {
        try {
            FrontendConfigModel config = configService.createConfig(true);
            config.setExternal(isExternal());

            setSharedBoard(config);
            return configService.serializeConfig(config);
        } catch (final IOException e) {
            log.error("Problems with configuration injection", e);
            return "ERROR";
        }
    }

    /**
     * Errors here are rethrown as InvalidBoardException, so they propagate to the caller instead
     * of becoming ERROR like an IOException in getConfig.
     */
    private void setSharedBoard(FrontendConfigModel config) {
        try {
            SharedBoardModel sharedBoard = SharedBoardModel.shortBean(board);
            config.setSharedBoard(mapper.writeValueAsString(sharedBoard));

            // A password on the sharing keeps the full board out of the page: only id and token go
            // into protectedWallboard, and wallboard stays unset.
            if (board.getSharing().getPassword() != null) {
                config.setProtectedWallboard(new ProtectedWallboard(board.getId(), board.getToken()));
            } else {
                config.setWallboard(mapper.writeValueAsString(board));
            }
        } catch (Exception e) {
            throw new InvalidBoardException("Problems getting a board for public sharing -> " + tokenData.getBoardId(), e);
        }
    }

    @Override
    public String getAppConfig() {
        // Built directly rather than through accessManagementController, so only restricted access
        // and performance settings are set.
        AppConfigModel appConfig = new AppConfigModel();
        appConfig.setRestrictedAccess(false);
        appConfig.setPerformanceSettings(performanceSettingsController.getPerformanceSettings());


        try {
            return configService.serializeConfig(appConfig);
        } catch (final IOException e) {
            log.error("Problems with configuration injection", e);
            return "ERROR";
        }
    }

    @Override
    public void validate() {
        if (tokenData == null) {
            throw new InvalidBoardException("No token provided");
        }
        try {
            board = boardsController.getUserBoard(tokenData.getUsserAccountId(), tokenData.getBoardId(), tokenData.getGlobal());
        } catch (Exception e) {
            throw new InvalidBoardException("It is not possible to retrieve the board.", e);
        }
        // Rejects a missing board, a board without sharing data, and one not marked public. The
        // message names the loaded board's id, or the token's board id when nothing was loaded.
        if (board == null || board.getSharing() == null || !board.getSharing().getPublic()) {
            throw new InvalidBoardException("The board is not available: "
                    + (board != null ? board.getId() : tokenData.getBoardId()));
        }
    }

    @Override
    public String getPreloaded() {
        // Wraps the validated board in a one-element list so it is preloaded the same way as the
        // boards in DHShowNotRestrictedAction.
        List boards = new ArrayList<>();
        boards.add(board);
        return getPreloadedByBoard(boards);
    }
}
