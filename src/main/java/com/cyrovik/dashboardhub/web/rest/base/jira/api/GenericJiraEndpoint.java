/*
 * Static helpers that turn a connector's ResponseEntity into a JAX-RS Response. A status of 400 or
 * more is sent on with the source body. Any other status is sent on with its body, which can be
 * wrapped under a root key. A third overload builds the error response for a source failure.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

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
     * With no root name, the parsing step never runs, so no IOException can come from it. The wrap
     * in RuntimeException only lets this overload declare no checked exception.
     */
    public static Response generateResponse(ResponseEntity<?> res) {
        try{
            return  generateResponse(res, null);
        }catch(IOException e){
            throw new RuntimeException(e);
        }
    }


    public static Response generateResponse(ResponseEntity<?> res, String rootName) throws IOException {
        int statusCode = res.getStatusCode().value();
        // Example: a 404 from Jira answers 404 with Jira's own body, never wrapped under rootName.
        if(statusCode >= 400) {
            return Response.status(statusCode).entity(res.getBody()).build();
        }else{
            Object responseEntity = res.getBody();
            if(rootName != null){
                Map<String, Object> newValue = new HashMap<>();
                // Example with rootName "fields": the body "[{\"id\":\"summary\"}]" becomes
                // {"fields":[{"id":"summary"}]}. A String that is not a JSON array makes readValue
                // throw an IOException to the caller.
                if(responseEntity instanceof String){
                    //We get a String when jira does not return the data with the json format.
                    //we need to parse it as json again before wrapping it
                    DHObjectMapper mapper=new DHObjectMapperImpl();
                    List fields = mapper.readValue(res.getBody().toString(), List.class);
                    newValue.put(rootName, fields);
                }else{
                    newValue.put(rootName, responseEntity);
                }
                responseEntity = newValue;
            }
            return Response.status(res.getStatusCode().value()).entity(responseEntity).build();
        }
    }

    /**
     * The returned response is built entirely by ResponseBuilder.createErrorFrom from the
     * exception.
     */
    public static Response generateResponse(BadRequestToSourceException bre) {
        ResponseEntity sourceResponse = bre.getResponseEntity();
        Object entity = sourceResponse!=null?sourceResponse.getBody():bre.getBody();
        return ResponseBuilder.createErrorFrom(bre);
    }
}
