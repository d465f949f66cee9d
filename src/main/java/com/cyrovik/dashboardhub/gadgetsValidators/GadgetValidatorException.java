package com.cyrovik.dashboardhub.gadgetsValidators;

import com.cyrovik.dashboardhub.exceptions.DHValidationException;

/**
 * Raised when there is a failure in the validation
 */
public class GadgetValidatorException extends DHValidationException
{

    /**
     * Carries only a message; no underlying cause is attached.
     */
    public GadgetValidatorException(String message) {
        super(message);
    }
}
