/*
 * Static helpers that wrap results in a ResponseDataModel and turn them into a JAX-RS Response
 * through ResponseBuilder.
 */
package com.cyrovik.dashboardhub.web.rest.base;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.ResponseDataModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.ws.rs.core.Response;

import org.springframework.http.HttpStatus;

public class EndpointUtilities {

    /**
     * The source's error body is returned under status "ok" with HTTP 200, so the client receives
     * it as a normal payload.
     */
    public static Response generateResponse(BadRequestToSourceException bre) {
        ResponseDataModel responseData = new ResponseDataModel<>("ok", bre.getBody());
        return ResponseBuilder.create(HttpStatus.OK.value(), responseData).build();
    }

    public static Response generateResponse(ResponseDataModel responseDataModel) {

        // Only a status exactly equal to "ok" gives 200 and any other value gives 400; getStatus()
        // must not be null.
        int statusCode = responseDataModel.getStatus().equals("ok")? javax.ws.rs.core.Response.Status.OK.getStatusCode() : javax.ws.rs.core.Response.Status.BAD_REQUEST.getStatusCode();

        return ResponseBuilder.create(statusCode, responseDataModel).build();

    }

}
