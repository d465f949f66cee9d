/*
 * Contract pairing init, which takes a datasource and a raw options map, with getData, which
 * returns data for a gadget and its extra parameters.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.List;
import java.util.Map;

public interface GadgetRequester {
    void init(DatasourceModel ds, Map options);
    Object getData(GadgetModel gadget, List<String> extraParams);
}
