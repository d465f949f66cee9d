/*
 * Contract for resolving the gadget to serve, either from a full gadget request or from decoded
 * token content alone. Both paths report failures as GadgetRequesterException.
 */
package com.cyrovik.dashboardhub.controllers.gadgets;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

public interface GadgetModelsFactory {
    GadgetModel getGadgetByRequester(GadgetRequestModel gadgetRequest) throws GadgetRequesterException;

    GadgetModel getGadgetByToken(TokenContentModel tokenContent) throws GadgetRequesterException;
}
