/*
 * Static helpers that build status-coded operation messages and plain JAX-RS error responses whose
 * body is a one-key map under "error".
 */
package com.cyrovik.dashboardhub.web.rest;

import com.cyrovik.dashboardhub.controllers.ResponseMessage;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response;

public class MessagesUtil {

    public static OperationMessage createdOP(ResponseMessage res, String entity) {
        // ERROR maps to 400, CREATED to 201 and UPDATED to 200; any other value, such as DELETED,
        // falls to the default, e.g. "Property deleted." with 204.
        switch (res) {
            case ERROR:
                return new OperationMessage("Bad Request", 400);
            case CREATED:
                return new OperationMessage(entity + " created.", 201);
            case UPDATED:
                return new OperationMessage(entity + " updated.", 200);
            default:
                return new OperationMessage(entity + " deleted.", 204);
        }
    }

    public static Response generateErrorResponse(int statusCode, String response) {
        Response.ResponseBuilder builder = Response.status(statusCode);
        // A null message yields a status-only response with no body.
        if (response != null) {
            Map<String, String> errorEntity = new HashMap<String, String>();
            errorEntity.put("error", response);
            builder.entity(errorEntity);
        }
        return builder.build();
    }

    public static Response generateValidationErrorResponse() {
        // Always a fixed 400 with the text "INVALID DATA", whatever failed.
        Response.ResponseBuilder builder = Response.status(400);
        Map<String, String> errorEntity = new HashMap<String, String>();
        errorEntity.put("error", "INVALID DATA");
        builder.entity(errorEntity);
        return builder.build();
    }

}
