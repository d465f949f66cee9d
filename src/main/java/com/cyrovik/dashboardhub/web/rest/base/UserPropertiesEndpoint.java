/*
 * Exposes /user/properties/{key} with the same read, write and delete flow as PropertiesEndpoint,
 * but backed by UserPropertiesController. It differs in three ways. Reads catch any Exception as
 * 500. The mapper is created per request instead of injected. Top-level scalar JSON values are
 * stored as strings instead of being forced into a map.
 */
package com.cyrovik.dashboardhub.web.rest.base;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cyrovik.dashboardhub.controllers.ResponseMessage;
import com.cyrovik.dashboardhub.controllers.UserPropertiesController;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.PropertyModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * REST API entry point for dynamic properties by user
 *
 */
@Path("/user/properties")
public class UserPropertiesEndpoint {


    private static final Logger log = LoggerFactory.getLogger(UserPropertiesEndpoint.class);

    @Inject
    private UserPropertiesController controller;


    public UserPropertiesEndpoint() {
    }

    @GET
    @Path("/{key}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProperty(@NotNull @PathParam("key") String key) {

        try {
            PropertyModel property = controller.get(key);

            // When the controller returns null, the try block ends without returning and control
            // reaches the 404 below.
            if(property!=null)
                return ResponseBuilder.ok(property).build();

        }catch (Exception e){
            log.error("Problems getting a user property: "+key,e);
            return Response.status(HttpServletResponse.SC_INTERNAL_SERVER_ERROR).build();
        }

        OperationMessage op= new OperationMessage("Property not found.",404);

        return ResponseBuilder.create(op.getStatusCode(), op).build();


    }

    @PUT
    @Path("/{key}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    public Response setProperty(@NotNull @PathParam("key")String key,@Context HttpServletRequest request,InputStream requestBody){
        try {

            // The mapper is built per call, so this class needs no injected mapper.
            DHObjectMapper mapper= new DHObjectMapperImpl();

            Object value=mapper.readValue(requestBody,Object.class);

            Object actualValue ;

            // Arrays become List<Object>, objects become Map<String,Object>, and anything else is
            // stored by its toString, e.g. a body of 42 stores "42" and true stores "true".
            if (value instanceof List){
                actualValue=mapper.convertValue(value, new TypeReference<List<Object>>(){});
            }else if (value instanceof Map){
                actualValue=mapper.convertValue(value, new TypeReference<Map<String,Object>>(){});
            }else{
                actualValue = value.toString();
            }

            ResponseMessage res= controller.createOrUpdate(key,actualValue);

            // The mapping matches the shared endpoint: CREATED gives 201, UPDATED 200 and ERROR
            // 400, each with an OperationMessage body.
            OperationMessage op=MessagesUtil.createdOP(res,"Property");

            return ResponseBuilder.create(op.getStatusCode(), op).build();

        }catch(Exception e){
            log.error("Problems updating a property: "+key,e);
            // Any failure while reading, converting or storing is answered 404 with no body.
            return Response.status(HttpServletResponse.SC_NOT_FOUND).build();
        }

    }

    @DELETE
    @Path("/{key}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response removeProperty(@NotNull @PathParam("key") String key){
        ResponseMessage res=controller.delete(key);
        // Only DELETED gives an empty 204; other results give 400, and controller exceptions are
        // not caught here.
        if( res == ResponseMessage.DELETED){
            return Response.status(HttpServletResponse.SC_NO_CONTENT).build();
        }else{
            OperationMessage op=new OperationMessage("Bad request",400);
            return ResponseBuilder.create(op.getStatusCode(), op).build();
        }
    }

}
