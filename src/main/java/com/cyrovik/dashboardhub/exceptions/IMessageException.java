/*
 * Contract for errors that expose a message and a numeric code.
 */
package com.cyrovik.dashboardhub.exceptions;

public interface IMessageException {
    String getMessage();
    int getCode();
}
