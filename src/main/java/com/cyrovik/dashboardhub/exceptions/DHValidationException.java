package com.cyrovik.dashboardhub.exceptions;

/**
 * Signals that a validation exception of some sort has occurred.
 */
public class DHValidationException extends Exception {

    /**
     * Default constructor for DHValidationException
     * @param validationMessage The detail explaining this exception
     */
    public DHValidationException(String validationMessage){
        // Checked, unlike the other exceptions here, so callers must handle it.
        super(validationMessage);
    }

}
