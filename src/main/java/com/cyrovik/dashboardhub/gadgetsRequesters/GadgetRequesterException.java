package com.cyrovik.dashboardhub.gadgetsRequesters;

import com.cyrovik.dashboardhub.exceptions.IMessageException;

/**
 * Checked error of a gadget request, carrying the HTTP status code to answer with.
 */
public class GadgetRequesterException extends Exception implements IMessageException {
    private final int code;

    public GadgetRequesterException(String message, int code) {
        super(message);
        this.code = code;
    }

    public GadgetRequesterException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
