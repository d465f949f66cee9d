package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.ResponseBoardModel;
import com.cyrovik.dashboardhub.web.models.ResponseChangeOwnerModel;

import java.util.List;

/**
 * Admin operations over all boards regardless of owner; every method declares a checked Exception
 * that callers must handle.
 */
public interface AdminBoardsController {
    /**
     * Get all boards indepently from their owner
     * @return
     */
    List<ResponseBoardModel> getFullBoardList() throws Exception;

    /**
     * Change owner for a batch of wallboards
     * @param boardIds
     * @param newOwnerKey
     * @return
     */
    ResponseChangeOwnerModel changeWallboardsOwner(List<String> boardIds, String newOwnerKey) throws Exception;

    /**
     * Disable a public link just from the admin panel.
     * @param boardId
     * @return
     */
    boolean disablePublicLink(String boardId) throws Exception;

}
