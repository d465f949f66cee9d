/*
 * Contract for serving gadget data as a Response, either from a gadget request or from a gadget
 * model with extra parameters and a context map.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters;

import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

public interface GadgetsRequestService {
    Response doRequest(GadgetRequestModel gadgetRequest);
    
    Response doRequest(GadgetModel gadget, List<String> extraParams, Map context);
}
