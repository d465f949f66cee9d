/*
 * Unchecked error carrying a message, or a raw datasource text with its cause.
 */
package com.cyrovik.dashboardhub.exceptions;

public class BadDatasourceException extends RuntimeException {
    public BadDatasourceException(String rawDatasource, Throwable e) {
        super(rawDatasource, e);
    }
    public BadDatasourceException(String message){super(message);}
    
}
