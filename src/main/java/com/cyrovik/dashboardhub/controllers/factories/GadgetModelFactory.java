package com.cyrovik.dashboardhub.controllers.factories;

import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

/**
 * Builds gadget models for a specific app
 */
public interface GadgetModelFactory {

    /**
     * Builds the gadget described by the token content.
     * @param tokenContent contains user and product information
     * @return the gadget
     */
    GadgetModel getGadgetByToken(TokenContentModel tokenContent);

    /**
     * The app which dashboard hub is installed in controls if this factory is used instead of the others
     * @param app the app which dashboard hub is installed in to control what factory is used
     * @return true if this factory works with the app
     */
   boolean match(String app);
}
