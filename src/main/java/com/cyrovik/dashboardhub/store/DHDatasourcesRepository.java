/*
 * Storage contract for DatasourceModel records addressed by id. They can be listed as global, all,
 * or by owner, and a separate getter returns a datasource with extra information. Writes and the
 * plain getter declare IOException, while getDatasourceWithExtraInfo does not.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.io.IOException;
import java.util.List;

import javax.transaction.Transactional;

@Transactional
public interface DHDatasourcesRepository extends DHRepository {
  
  DatasourceModel addDatasource(DatasourceModel datasourceModel) throws IOException;
  
  DatasourceModel updateDatasource(DatasourceModel datasourceModel) throws IOException;
  
  DatasourceModel getDatasource(String datasourceId) throws IOException;
  
  DatasourceModel getDatasourceWithExtraInfo(String datasourceId);
  
  DatasourceModel removeDatasource(String datasourceId);
  
  List<DatasourceModel> getGlobalDatasources();

  List<DatasourceModel> getDatasources();

  List<DatasourceModel> getDatasourcesByOwner(String user);
}
