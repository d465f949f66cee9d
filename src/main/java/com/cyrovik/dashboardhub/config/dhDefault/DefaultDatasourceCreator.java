/*
 * Strategy that DefaultConfiguration uses to decide whether a default datasource exists, build
 * one, and find it in a list.
 */
package com.cyrovik.dashboardhub.config.dhDefault;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;

public interface DefaultDatasourceCreator {
    boolean isDefaultDatasourceProvided();

    DatasourceModel createDefaultDatasource();

    DatasourceModel findDefaultDatasource(List<DatasourceModel> datasources);
}
