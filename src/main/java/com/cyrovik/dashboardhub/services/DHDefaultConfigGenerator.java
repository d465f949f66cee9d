/*
 * Declares setup of a default datasource: creating it if needed, building its model, and checking
 * a list for one.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;

public interface DHDefaultConfigGenerator {
    String tokenConf = "TOKEN_CONF_PLACEHOLDER";

    void ensureDefaultDatasource();

    DatasourceModel getDefaultDatasource();

    boolean isAlreadyCreated(List<DatasourceModel> datasourceList);
}
