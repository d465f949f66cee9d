/*
 * Contract for serving gadget data: it picks the requester for a gadget, fetches that gadget's
 * data with a datasource and context, and resolves a gadget request to a gadget with its
 * datasource set.
 */
package com.cyrovik.dashboardhub.controllers.gadgets;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.List;
import java.util.Map;

public interface GadgetsRequesterController {
    GadgetRequester getGadgetRequester(GadgetModel gadget) throws GadgetRequesterException;

    Object getDataFor(GadgetModel gadget, DatasourceModel datasource, List<String> extraParams, Map context) throws GadgetRequesterException;

    GadgetModel findGadgetWithDatasource(GadgetRequestModel gadgetRequest) throws GadgetRequesterException;
}
