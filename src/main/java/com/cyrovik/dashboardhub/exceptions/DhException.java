/*
 * Pairs a system-side error and a user-side error under one shared id, taking the message and
 * cause from the system error.
 */
package com.cyrovik.dashboardhub.exceptions;

import java.util.UUID;

public class DhException extends RuntimeException{
    private DhSystemException dhSystemException;
    private DhUserException dhUserException;

    public DhException(DhSystemException dhSystemException, DhUserException dhUserException) {
        super(dhSystemException.getMessage(), dhSystemException.getCause());
        this.dhSystemException = dhSystemException;
        this.dhUserException = dhUserException;
        // Both arguments must be non-null. Every DhSystemException constructor assigns a UUID, so
        // the system id is copied to the user error unless it was set to null. Only then is the
        // user id used, or else a fresh one.
        if (dhSystemException.getId() != null) {
            dhUserException.setId(dhSystemException.getId());
        } else if (dhUserException.getId() != null) {
            dhSystemException.setId(dhUserException.getId());
        } else {
            String id = UUID.randomUUID().toString();
            dhSystemException.setId(id);
            dhUserException.setId(id);
        }
    }

    public DhSystemException getDhSystemException() {
        return dhSystemException;
    }

    public DhUserException getDhUserException() {
        return dhUserException;
    }
}
