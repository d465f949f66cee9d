/*
 * Unchecked error for a board that fails validation, with an optional cause.
 */
package com.cyrovik.dashboardhub.exceptions;

public class BoardValidationException extends RuntimeException{
    public  BoardValidationException(String msg) {
        super(msg);
    }
    
    public  BoardValidationException(String msg, Throwable e) {
        super(msg, e);
    }

}
