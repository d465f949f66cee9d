/*
 * Turns HTTP responses from outbound calls into either an exception or a parsed object. The two
 * check methods throw when the status is 400 or above. The checkStatusAndParse overloads run
 * checkStatus first and only then read the string body with a new DHObjectMapperImpl, so an error
 * body is never parsed.
 */
package com.cyrovik.dashboardhub.utils.requests;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;

import org.springframework.http.ResponseEntity;

public class ResponseChecker {


    /**
     * Any 4xx or 5xx status, such as 404 or 500, throws with the whole response attached, while
     * 1xx to 3xx return normally.
     */
    public static void checkStatus(ResponseEntity<?> response) throws BadRequestToSourceException {
        if(response.getStatusCode().value() >= 400){
            throw new BadRequestToSourceException(response);
        }
    }


    /**
     * Uses the same 400 threshold, but throws DhUserException with the caller's errorKey, the
     * fixed text "error" and the response.
     */
    public static void checkStatusWithDhUserErrorHandler(ResponseEntity<?> response, String errorKey) throws DhUserException {
        final int statusCode = response.getStatusCode().value();
        if(statusCode >= 400){
            throw new DhUserException(errorKey,"error",response);
        }
    }

    public static <T> T checkStatusAndParse(ResponseEntity<String> response, Class<T> clazz) throws Exception{
        checkStatus(response);
        DHObjectMapper objectMapper = new DHObjectMapperImpl();
        return objectMapper.readValue(response.getBody(),clazz);
    }

    /**
     * Unlike the Class overload, a TypeReference keeps generic type arguments such as a list
     * element type.
     */
    public static <T> T checkStatusAndParse(ResponseEntity<String> response, TypeReference<T> valueTypeRef) throws Exception {
        checkStatus(response);
        DHObjectMapper objectMapper = new DHObjectMapperImpl();
        return objectMapper.readValue(response.getBody(), valueTypeRef);
    }


}
