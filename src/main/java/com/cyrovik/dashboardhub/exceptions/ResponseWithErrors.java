/*
 * Response body able to report its error text, used by BadRequestToSourceException.getMessage.
 */
package com.cyrovik.dashboardhub.exceptions;

public interface ResponseWithErrors {
    String getErrorMessage();
}
