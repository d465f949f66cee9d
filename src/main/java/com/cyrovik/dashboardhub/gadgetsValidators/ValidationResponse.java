/*
 * Pairs a pass or fail flag with error messages. getError joins those messages into one string for
 * display.
 */
package com.cyrovik.dashboardhub.gadgetsValidators;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a validation: whether it passed and the error messages found.
 */
public class ValidationResponse {
    private boolean valid;
    private List<String> errors;

    public ValidationResponse(boolean valid) {
        // Starts with an empty list, so getError returns an empty string rather than failing.
        this(valid, new ArrayList<>());
    }

    public ValidationResponse(boolean valid, List<String> errors) {
        this.valid = valid;
        // Copies the given list, so later changes to the caller's list don't reach this object; a
        // null list throws NullPointerException.
        this.errors = new ArrayList<>(errors);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        // Stores the list as given without the constructor's copy; passing null makes getError
        // throw.
        this.errors = errors;
    }

    /**
     * All error messages joined with ", ".
     */
    public String getError() {
        return String.join(", ", errors);
    }
}
