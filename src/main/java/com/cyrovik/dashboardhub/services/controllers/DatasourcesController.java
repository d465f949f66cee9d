/*
 * Declares datasource management: listing for one user or overall, fetching by id with or without
 * extra info, and adding, updating and removing. It also finds a default by user and type, and
 * relates datasources to boards and gadgets. Every call except getBoardsDatasources may throw
 * IOException.
 */
package com.cyrovik.dashboardhub.services.controllers;

import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.io.IOException;
import java.util.List;

public interface DatasourcesController {
    /**
     * Fixed identifier shared by implementers and callers as one constant.
     */
    String ADDON_USER_TOKEN = "dh-addon-system";
    List<DatasourceModel> getDatasources(String userKey) throws IOException;
    List<DatasourceModel> getDatasources() throws IOException;
    DatasourceModel getDatasource(String datasourceId) throws IOException;
    DatasourceModel getDatasourceWithExtraInfo(String datasourceId) throws IOException;
    DatasourceModel addDatasource(DatasourceModel datasources) throws IOException;
    DatasourceModel updateDatasource(DatasourceModel datasources) throws IOException;
    DatasourceModel removeDatasource(String datasourceId) throws IOException;
    DatasourceModel getDefaultDatasource(String userKey, String datasourceType) throws IOException;
    /**
     * Takes the new board together with its previous owner's key.
     */
    void updateBoardDatasourcesWithNewOwner(BoardModel newBoard, String oldOwner) throws IOException;
    /**
     * Works only on the two lists passed in, and unlike the other calls declares no IOException.
     */
    List<DatasourceModel> getBoardsDatasources(List<DatasourceModel> datasources, List<BoardModel> boards);
    DatasourceModel getGadgetDatasource(DashboardGadgetModel gadget) throws IOException;
}
