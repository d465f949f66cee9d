/*
 * Builds the status-and-message objects and small error bodies that the property endpoints return.
 */
package com.cyrovik.dashboardhub.web.rest.base;

import com.cyrovik.dashboardhub.controllers.ResponseMessage;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response;

public class MessagesUtil {

    /**
     * The entity name is appended to the message, e.g. CREATED with "Property" gives "Property
     * created." and 201. ERROR ignores the name, and DELETED and any other value fall to the
     * default 204.
     */
    public static OperationMessage createdOP(ResponseMessage res,String entity){
        switch (res){
            case ERROR: return new OperationMessage("Bad Request",400);
            case CREATED: return new OperationMessage(entity+" created.",201);
            case UPDATED: return new OperationMessage(entity+" updated.",200);
            default: return new OperationMessage(entity+" deleted.",204);
        }
    }

    public static Response generateErrorResponse(int statusCode, String response) {
        Response.ResponseBuilder builder = Response.status(statusCode);

        // A null message yields a bare status with no body; otherwise the body is {"error":
        // message}.
        if(response != null) {
            Map<String, String> errorEntity = new HashMap<String, String>();
            errorEntity.put("error", response);

            builder.entity(errorEntity);
        }

        return builder.build();

    }

    public static Response generateValidationErrorResponse(){
        Response.ResponseBuilder builder = Response.status(400);

        Map<String,String> errorEntity = new HashMap<>();
        errorEntity.put("error","INVALID DATA");

        builder.entity(errorEntity);

        return builder.build();

    }
}
