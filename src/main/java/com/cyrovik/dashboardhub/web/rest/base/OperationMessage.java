package com.cyrovik.dashboardhub.web.rest.base;

/**
 * Outcome of an operation: a message and the HTTP status code it is answered with.
 */
public class OperationMessage {
    private final String message;
    private final int statusCode;

    public OperationMessage(String message, int statusCode) {
        this.message = message;
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
