/*
 * User-facing error built on BadRequestToSourceException, adding a key, a level and a random UUID
 * id that DhException may replace.
 */
package com.cyrovik.dashboardhub.exceptions;

import java.util.UUID;

import org.springframework.http.ResponseEntity;

public class DhUserException extends BadRequestToSourceException {
    private String key;
    private String level = "error";
    private String id;

    /**
     * Each constructor calls this after super, so id is always set and the level overrides the
     * field default.
     */
    protected void init(String key, String level) {
        this.key = key;
        this.level = level;
        this.id = UUID.randomUUID().toString();
    }

    public DhUserException(int code, String key, String message) {
        // The message becomes the body, so getMessage returns it when it is non-empty.
        super(code, message);
        init(key, "error");
    }

    public DhUserException(String key, String level, ResponseEntity responseEntity) {
        super(responseEntity);
        init(key, level);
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
