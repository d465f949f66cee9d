/*
 * Static helpers that turn a bad-request exception or a response model into a JSON Response
 * through ResponseBuilder.
 */
package com.cyrovik.dashboardhub.web.rest;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.web.models.ResponseDataModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import javax.ws.rs.core.Response;

import org.springframework.http.HttpStatus;

public class EndpointUtilities {

    public static Response generateResponse(BadRequestToSourceException bre) {

        // The exception's body is wrapped with status "ok" and sent as 200, not as an error code.
        ResponseDataModel responseData = new ResponseDataModel("ok", bre.getBody());
        return ResponseBuilder.create(HttpStatus.OK.value(), responseData).build();

    }

    public static Response generateResponse(ResponseDataModel responseDataModel) {

        // Any status other than exactly "ok" gives 400; a null status makes equals throw
        // NullPointerException.
        int statusCode = responseDataModel.getStatus().equals("ok") ? Response.Status.OK.getStatusCode() : Response.Status.BAD_REQUEST.getStatusCode();

        return ResponseBuilder.create(statusCode, responseDataModel).build();

    }

}
