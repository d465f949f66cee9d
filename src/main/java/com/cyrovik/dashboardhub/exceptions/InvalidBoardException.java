/*
 * Unchecked error for an invalid board, with a message and an optional cause.
 */
package com.cyrovik.dashboardhub.exceptions;

public class InvalidBoardException extends RuntimeException {
    
    public InvalidBoardException(String message){
        super(message);
    }
    
    public InvalidBoardException(String message, Throwable reason){
        super(message, reason);
    }
}
