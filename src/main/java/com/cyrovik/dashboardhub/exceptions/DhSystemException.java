/*
 * Unchecked internal error with a key and a level defaulting to "error". Its constructor chain
 * assigns a random UUID id, which DhException may overwrite to match its user error.
 */
package com.cyrovik.dashboardhub.exceptions;

import java.util.UUID;

public class DhSystemException extends RuntimeException {
    private String key;
    private String level = "error";
    private String id;


    public DhSystemException(String message, Throwable cause) {
        // The key stays null and the level is "error".
        this(message, cause,  null);
    }

    public DhSystemException(String message, Throwable cause, String key) {
        this(message, cause,  "error", key);
    }

    public DhSystemException(String message, Throwable cause, String level, String key) {
        super(message, cause);
        this.level = level;
        this.key = key;
        this.id = UUID.randomUUID().toString();
    }

    public String getKey() {
        return key;
    }

    public String getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
