package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;

/**
 * Access checks for a datasource, either for a given user or for the logged-in user, plus
 * permission storage. getAccesibleDatasourceIds returns ids only, not models.
 */
public interface DatasourcePermissionsController {



    /**
     * Check if a specific user is allowed to access a certain datasource
     * @param datasource
     * @param userKey
     * @return
     */
    boolean isUserAllowedToUse(DatasourceModel datasource, String userKey);

    /**
     * Check this only for the logged in user
     * @param datasource
     * @return
     */
    boolean isLoggedInUserAllowedToUse(DatasourceModel datasource);

    /**
     * Check this only for the logged in user
     * @param datasourceId
     * @return
     */
    boolean isLoggedInUserAllowedToUse(String datasourceId);

    
    /**
     * Get all the datasources the user is allowed to see.
     * NOTE: THIS IS DIFFERENT THAN THE DATASOURCE CONTROLLER, IT ONLY RETURN THE IDS.
     * @param userKey
     * @return
     */
    List<String> getAccesibleDatasourceIds(String userKey);

    /**
     * Update the permissions for a certain datasource
     * @param datasource
     */
    public void updateDatasourcePermissions(DatasourceModel datasource);

    /**
     * Erase the permissions of a datasource in the DB
     * @param datasourceId
     */
    public void removeDatasourcePermissions(String datasourceId);
}
