/*
 * Unchecked error for a failed call to a source, holding a status code, an optional body text and
 * an optional ResponseEntity. getMessage builds its text from these in order of preference, and
 * getCode exposes the status code through IMessageException.
 */
package com.cyrovik.dashboardhub.exceptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.ResponseEntity;

public class BadRequestToSourceException extends RuntimeException implements IMessageException{
    private final int statusCode;
    private final ResponseEntity responseEntity;
    private final String body;
    /**
     * Cache for text read from an InputStream response body, which can be read only once.
     */
    private String streamMessage;

    public BadRequestToSourceException(int statusCode, String body, ResponseEntity responseEntity) {
        this.statusCode = statusCode;
        this.body = body;
        this.responseEntity = responseEntity;
    }

    public BadRequestToSourceException(int statusCode, String body) {
        this(statusCode, body, null);
    }

    /**
     * The entity must be non-null; the status code is taken from it and the body is left null.
     */
    public BadRequestToSourceException(ResponseEntity responseEntity) {
        this(responseEntity.getStatusCode().value(), null, responseEntity);
    }

    public int getStatusCode() {

        return statusCode;
    }

    public ResponseEntity getResponseEntity() {
        return responseEntity;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getMessage() {
        // A non-empty body wins; otherwise the type of the entity body decides. If nothing yields
        // text, super.getMessage() is returned, which is null here because no message reaches
        // RuntimeException.
        String msg = null;
        if (body != null && ! body.isEmpty()) {
            msg = body;
        } else if (responseEntity != null) {
            Object rawResponse = responseEntity.getBody();
            if (rawResponse instanceof Map) {
                StringBuilder sb = new StringBuilder();
                // Uses the entity's status, which may differ from statusCode when both were
                // passed. Example: status 500 with body {message: "", reason: 42} gives "Status
                // code: 500 (reason = 42)", since empty strings are skipped and non-strings use
                // toString.
                sb.append("Status code: ").append(responseEntity.getStatusCodeValue());
                Arrays.asList("message", "reason").forEach(key -> {
                    if (((Map) rawResponse).containsKey(key)) {
                        Object value = ((Map) rawResponse).get(key);

                        Object valueStr = null;
                        if (value != null && ! (value instanceof String)) {
                            valueStr = value.toString();
                        } else if (value != null && ! ((String) value).isEmpty()) {
                            valueStr = value;
                        }
                        if (valueStr != null) sb.append(" (").append(key).append(" = ").append(valueStr).append(")");
                    }
                });
                msg = sb.toString();
            } else if (rawResponse instanceof ResponseWithErrors) {
                msg = ((ResponseWithErrors) rawResponse).getErrorMessage();
            } else if (rawResponse instanceof InputStream) {
                // The stream is read and cached on the first call, so later calls return the same
                // text instead of reading an exhausted stream.
                if (streamMessage == null) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) rawResponse, StandardCharsets.UTF_8))) {
                        streamMessage = reader.lines()
                            .collect(Collectors.joining("\n"));
                    } catch (IOException e) {
                        // closing failed; the text already read is kept
                    }
                }
                msg = streamMessage;
            } else if (rawResponse != null) {  // default
                msg = rawResponse.toString();
            }
        }
        return msg != null ? msg : super.getMessage();
    }


    @Override
    public int getCode() {
        return statusCode;
    }
}
