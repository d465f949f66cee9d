/*
 * Exposes list, read, create, update and delete operations on user templates over REST, delegating
 * each to UserTemplateController. Request bodies are parsed with this class's own ObjectMapper
 * through parseTemplateFromJson, which turns parse failures into null so callers can answer 400.
 * Each handler checks its path id and body before calling the controller. Failures map to status
 * codes: IllegalArgumentException to 400 in create and update, a RuntimeException whose message
 * contains "not found" to 404 in update and delete, and anything else to 500 with the exception
 * message in the body.
 */
package com.cyrovik.dashboardhub.web.rest.base.customReports;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyrovik.dashboardhub.controllers.UserTemplateController;
import com.cyrovik.dashboardhub.web.models.UserTemplateModel;

import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * REST endpoint for managing user templates in Custom Reports
 */
@Path("/customReports/userTemplates")
@Component
public class UserTemplatesEndpoint {

    private static final Logger log = LoggerFactory.getLogger(UserTemplatesEndpoint.class);

    @Inject
    private UserTemplateController userTemplateController;

    /**
     * A plain Jackson mapper with default settings, created once and used for all requests; it is
     * separate from the DHObjectMapper used by the gadget endpoints.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUserTemplates(@QueryParam("includeDisabled") String includeDisabled) {
        try {
            // Only a case-insensitive "true" includes disabled templates. A missing parameter
            // (null) or any other value, such as "1", gives false.
            boolean includeDisabledFlag = "true".equalsIgnoreCase(includeDisabled);
            List<UserTemplateModel> templates = userTemplateController.getUserTemplates(includeDisabledFlag);
            return Response.ok(templates).build();
        } catch (Exception e) {
            log.error("Error getting user templates", e);
            // The exception message is copied into the response body, as in every 500 branch of
            // this class.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity("Error retrieving user templates: " + e.getMessage())
                    .build();
        }
    }

    @GET
    @Path("/{templateId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUserTemplate(@PathParam("templateId") String templateId) {
        try {
            // An id made only of whitespace, such as "  ", counts as missing and gives 400 before
            // the controller is called.
            if (templateId == null || templateId.trim().isEmpty()) {
                return Response.status(Response.Status.BAD_REQUEST)
                        .entity("Template ID is required")
                        .build();
            }
            
            UserTemplateModel template = userTemplateController.getUserTemplate(templateId);
            // Here the controller signals an unknown id with null, which maps to 404. Update and
            // delete instead detect it from an exception message.
            if (template == null) {
                return Response.status(Response.Status.NOT_FOUND)
                        .entity("Template not found")
                        .build();
            }
            
            return Response.ok(template).build();
        } catch (Exception e) {
            log.error(String.format("Error getting user template with ID: %s", templateId), e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity("Error retrieving user template: " + e.getMessage())
                    .build();
        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createUserTemplate(String templateData) {
        try {
            // An empty or whitespace-only body is rejected before parsing, so the parser never
            // sees it.
            if (templateData == null || templateData.trim().isEmpty()) {
                return Response.status(Response.Status.BAD_REQUEST)
                        .entity("Template data is required")
                        .build();
            }

            UserTemplateModel template = parseTemplateFromJson(templateData);
            // null covers both malformed JSON and a body holding the literal null, which Jackson
            // reads as a null object.
            if (template == null) {
                return Response.status(Response.Status.BAD_REQUEST)
                        .entity("Invalid JSON format for template data")
                        .build();
            }

            UserTemplateModel createdTemplate = userTemplateController.createUserTemplate(template);
            // Success answers 201 with the template returned by the controller, not the parsed
            // input.
            return Response.status(Response.Status.CREATED).entity(createdTemplate).build();
            
        } catch (IllegalArgumentException e) {
            log.warn(String.format("Invalid template data: %s", e.getMessage()));
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity("Invalid template data: " + e.getMessage())
                    .build();
        } catch (Exception e) {
            log.error("Error creating user template", e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity("Error creating user template: " + e.getMessage())
                    .build();
        }
    }

    @PUT
    @Path("/{templateId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateUserTemplate(@PathParam("templateId") String templateId, String templateData) {
        try {
            // The id is checked before the body, so a request missing both gets the id message.
            if (templateId == null || templateId.trim().isEmpty()) {
                return Response.status(Response.Status.BAD_REQUEST)
                        .entity("Template ID is required")
                        .build();
            }

            if (templateData == null || templateData.trim().isEmpty()) {
                return Response.status(Response.Status.BAD_REQUEST)
                        .entity("Template data is required")
                        .build();
            }

            UserTemplateModel template = parseTemplateFromJson(templateData);
            if (template == null) {
                return Response.status(Response.Status.BAD_REQUEST)
                        .entity("Invalid JSON format for template data")
                        .build();
            }

            // The id comes from the path and is passed separately from the parsed body.
            UserTemplateModel updatedTemplate = userTemplateController.updateUserTemplate(templateId, template);
            return Response.ok(updatedTemplate).build();
            
        } catch (IllegalArgumentException e) {
            log.warn(String.format("Invalid template data: %s", e.getMessage()));
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity("Invalid template data: " + e.getMessage())
                    .build();
        } catch (RuntimeException e) {
            // Not found is recognised only by the case-sensitive substring "not found" in the
            // message. For example, "Template abc not found" gives 404, while "Template Not Found"
            // falls through to the logged 500.
            if (e.getMessage() != null && e.getMessage().contains("not found")) {
                return Response.status(Response.Status.NOT_FOUND)
                        .entity("Template not found")
                        .build();
            }
            log.error(String.format("Error updating user template with ID: %s", templateId), e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity("Error updating user template: " + e.getMessage())
                    .build();
        } catch (Exception e) {
            log.error(String.format("Error updating user template with ID: %s", templateId), e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity("Error updating user template: " + e.getMessage())
                    .build();
        }
    }

    @DELETE
    @Path("/{templateId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteUserTemplate(@PathParam("templateId") String templateId) {
        try {
            if (templateId == null || templateId.trim().isEmpty()) {
                return Response.status(Response.Status.BAD_REQUEST)
                        .entity("Template ID is required")
                        .build();
            }

            // The controller returns the removed template, which is sent back with 200.
            UserTemplateModel deletedTemplate = userTemplateController.deleteUserTemplate(templateId);
            return Response.ok(deletedTemplate).build();
            
        } catch (RuntimeException e) {
            if (e.getMessage() != null && e.getMessage().contains("not found")) {
                return Response.status(Response.Status.NOT_FOUND)
                        .entity("Template not found")
                        .build();
            }
            log.error(String.format("Error deleting user template with ID: %s", templateId), e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity("Error deleting user template: " + e.getMessage())
                    .build();
        } catch (Exception e) {
            log.error(String.format("Error deleting user template with ID: %s", templateId), e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity("Error deleting user template: " + e.getMessage())
                    .build();
        }
    }

    /**
     * Returns null instead of throwing, so each caller can answer 400 itself. The full raw body is
     * written to the error log.
     */
    private UserTemplateModel parseTemplateFromJson(String jsonData) {
        try {
            return objectMapper.readValue(jsonData, UserTemplateModel.class);
        } catch (Exception e) {
            log.error(String.format("Error parsing template JSON: %s", jsonData), e);
            return null;
        }
    }
}
