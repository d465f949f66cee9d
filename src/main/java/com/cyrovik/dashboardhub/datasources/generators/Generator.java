/*
 * Contract for datasource generators: match tells whether a generator handles a definition, and
 * generateDS builds the finished datasource from it.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.List;

public interface Generator {
    boolean match(DatasourceModel dsDef);
    DatasourceModel generateDS(DatasourceModel dsDef, List<DatasourceModel> datasources, DsOptionsModel options, Object req, Object res) throws Exception;
}
