package com.cyrovik.dashboardhub.exceptions;

/**
 * Unchecked error carrying the HTTP status code and message to answer with.
 */
public class BadRequestException extends RuntimeException {
    private final int statusCode;

    public BadRequestException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
