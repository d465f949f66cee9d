/*
 * Validation error raised for a rejected filter rule; it only passes its message up to
 * DHValidationException.
 */
package com.cyrovik.dashboardhub.confluence.exceptions;

import com.cyrovik.dashboardhub.exceptions.DHValidationException;

public class InvalidFilterRuleException extends DHValidationException {

    public InvalidFilterRuleException(String message) {
        super(message);
    }
}
