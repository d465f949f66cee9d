/*
 * Unchecked marker error with no message, cause or other state.
 */
package com.cyrovik.dashboardhub.exceptions;

public class NotAuthorizedException extends RuntimeException {
}
