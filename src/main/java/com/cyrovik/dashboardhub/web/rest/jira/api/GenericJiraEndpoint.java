/*
 * Converts connector responses into JAX-RS responses for the Jira endpoints. A source status of
 * 400 or more is relayed with its status and body unchanged. Otherwise the body is returned with
 * the source status, optionally wrapped under a root key.
 */
package com.cyrovik.dashboardhub.web.rest.jira.api;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.springframework.http.ResponseEntity;

public class GenericJiraEndpoint {


    /**
     * With a null root name no parsing happens, so the checked IOException does not arise on this
     * path; the catch only adapts the signature for callers that do not declare it.
     */
    public static Response generateResponse(ResponseEntity<?> res) {
        try {
            return generateResponse(res, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Response generateResponse(ResponseEntity<?> res, String rootName) throws IOException {
        int statusCode = res.getStatusCode().value();
        if (statusCode >= 400) {
            return Response.status(statusCode).entity(res.getBody()).build();
        }

        Object responseEntity = res.getBody();

        if (rootName != null) {
            Map<String, Object> newValue = new HashMap<>();
            // A string body is parsed into a list before wrapping, so "[{\"id\":\"summary\"}]"
            // with root "fields" becomes {"fields": [{"id": "summary"}]}. A body that does not
            // parse throws out to the caller. A body that is not a string is wrapped as it is.
            if (responseEntity instanceof String) {
                DHObjectMapper mapper = new DHObjectMapperImpl();
                List fields = (List) mapper.readValue(res.getBody().toString(), List.class);
                newValue.put(rootName, fields);
            } else {
                newValue.put(rootName, responseEntity);
            }
            responseEntity = newValue;
        }

        return Response.status(res.getStatusCode().value()).entity(responseEntity).build();
    }


    /**
     * Builds the error reply from the exception through ResponseBuilder.createErrorFrom.
     */
    public static Response generateResponse(BadRequestToSourceException bre) {
        ResponseEntity sourceResponse = bre.getResponseEntity();
        Object entity = sourceResponse != null ? sourceResponse.getBody() : bre.getBody();

        return ResponseBuilder.createErrorFrom(bre);
    }


}
