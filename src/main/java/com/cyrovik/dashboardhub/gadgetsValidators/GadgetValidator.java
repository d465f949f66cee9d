package com.cyrovik.dashboardhub.gadgetsValidators;

import com.cyrovik.dashboardhub.web.models.GadgetModel;

/**
 * Interface for validators
 */
public interface GadgetValidator {

    /**
     * Validates gadgets data
     *
     * @param gadget
     * @return - validation response obj
     */
    public ValidationResponse validateData(GadgetModel gadget);

}
