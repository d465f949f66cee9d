/*
 * Declares the two ways to build a widget model: from a widget request whose board token is
 * decoded, or from token content that is already decoded; both report failures as
 * GadgetRequesterException.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

/**
 * Manages the widget data retrieval
 */
public interface GadgetModelsFactory {

    public GadgetModel getGadgetByRequester(GadgetRequestModel gadgetRequest) throws GadgetRequesterException;

    public GadgetModel getGadgetByToken(TokenContentModel gadgetTokenContent) throws GadgetRequesterException;

}
