/*
 * Turns values and exceptions into JAX-RS responses. The central create(status, entity) keeps
 * strings as they are, reads input streams into text and serializes other objects with a shared
 * mapper, switching to status 500 if that fails. The ok, createErrorFrom and response-copying
 * overloads route through it. The user and parse error helpers instead put a DhUserErrorModel
 * under the key dhUserError and pass that map to Response unserialized.
 */
package com.cyrovik.dashboardhub.web.utils;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.exceptions.IMessageException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.errors.DhUserErrorModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseBuilder {
  private static final Logger log = LoggerFactory.getLogger(ResponseBuilder.class);

  private static DHObjectMapper mapper = new DHObjectMapperImpl();

  public static final Response.ResponseBuilder create(int status) {
    return create(status, null);
  }

  /**
   * Returns a builder so callers can still add headers; a null entity leaves the body empty.
   */
  public static final Response.ResponseBuilder create(int status, Object entity) {
    Response.ResponseBuilder rb = Response.status(status);

    if (entity != null) {
      if (entity instanceof String) {
        rb.entity(entity);
      } else if (entity instanceof InputStream) {
        try {
          rb.entity(mapper.writeInputStreamAsString((InputStream) entity));
        } catch (IOException e) {
          log.warn("Error on ResponseBuilder creating a response of an input stream", e);
          // On failure the status is replaced by 500 and no entity is set.
          return rb.status(500);
        }
      } else {
        try {
          rb.entity(mapper.writeValueAsString(entity));
        } catch (IOException e) {
          log.warn("Error on ResponseBuilder creating a response", e);
          return rb.status(500);
        }
      }
    }

    return rb;
  }

  public static final Response.ResponseBuilder ok(Object entity) {
    return create(200, entity);
  }

  public static final Response createErrorFrom(IMessageException e) {
    // The exception's code becomes the HTTP status, and the body is a serialized map with the
    // single key error.
    return create(e.getCode(), createErrorMessage(e)).build();
  }

  private static final Map<String, String> createErrorMessage(IMessageException e) {
    Map<String, String> response = new HashMap<>();
    response.put("error", e.getMessage());
    return response;
  }

  /**
   * Status and entity pass through create again, so a non-String entity is serialized to text; a
   * null or empty header map copies only those two.
   */
  public static Response create(Response resp, Map<String, Object> headers) {
    Response.ResponseBuilder builder = create(resp.getStatus(), resp.getEntity());
    if (headers != null && !headers.isEmpty()) {
      headers.keySet().stream().forEach(key -> builder.header(key, headers.get(key)));
    }
    return builder.build();
  }

  public static Response create(Response resp) {
    return create(resp, null);
  }

  public static Response createParseErrorResponse(IOException e) {
    return Response.status(400).entity(e.getMessage()).build();
  }

  public static Response createParseErrorResponse(Exception e) {
    DhUserErrorModel dhUserError = new DhUserErrorModel();
    int statusResponseCode = HttpServletResponse.SC_BAD_REQUEST; // 400 by default
    // Only a message containing CONFLICT gives 409, e.g. 'CONFLICT on save' yields 409 with
    // message CONFLICT. Any other message is copied with 400, and a null message sets only the key
    // INVALID_INSTANCE.
    if (e.getMessage() != null) {
      if (e.getMessage().contains("CONFLICT")) {
        dhUserError.setMessage("CONFLICT");
        statusResponseCode = HttpServletResponse.SC_CONFLICT;
      } else {
        dhUserError.setMessage(e.getMessage());
      }
    } else {
      dhUserError.setErrorKey("INVALID_INSTANCE");
    }
    Map<String, DhUserErrorModel> body = Collections.singletonMap("dhUserError", dhUserError);
    return Response.status(statusResponseCode).entity(body).build();
  }

  public static Response createErrorResponseFrom(DhUserException e) {
    DhUserErrorModel dhUserError = new DhUserErrorModel();
    dhUserError.setErrorKey(e.getKey());
    dhUserError.setLogLevel(e.getLevel());
    dhUserError.setErrorId(e.getId());
    dhUserError.setApiResponseStatus(e.getCode());
    dhUserError.setMessage(e.getMessage());

    Map<String, DhUserErrorModel> body = Collections.singletonMap("dhUserError", dhUserError);
    // Always 400; the exception's own code appears only in the body as apiResponseStatus.
    return Response.status(HttpServletResponse.SC_BAD_REQUEST).entity(body).build();
  }

  /**
   * User exceptions are answered without logging, and others are logged at error level first. Then
   * BadRequestToSourceException takes its status from its code, and anything else gets an empty
   * 400.
   */
  public static Response handleApiResponse(Exception e, String defaultMessage) {
    if (e instanceof DhUserException) {
      return createErrorResponseFrom((DhUserException) e);
    }
    log.error(defaultMessage, e);
    if (e instanceof BadRequestToSourceException) {
      return createErrorFrom((BadRequestToSourceException) e);
    } else {
      return Response.status(HttpServletResponse.SC_BAD_REQUEST).build();
    }
  }
}
