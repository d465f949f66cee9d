/*
 * Wraps a ServerConnector so the rest of the program can call a fixed set of BigPicture REST paths
 * and get back typed response models, or raw Maps and Lists. Each data method follows the same
 * route: check required arguments, serialize a request model to JSON with the shared mapper if it
 * is a POST call, execute it against one of the path constants, check the HTTP status, then return
 * the response body. Most calls check status through ResponseChecker. The box selected fields and
 * task field values calls use private checkers that throw BadRequestToSourceException for any
 * status of 400 or above. isValid builds on getSystemInfo to test whether the configured instance
 * answers, and turns each kind of failure into a DhUserException code.
 */
package com.cyrovik.dashboardhub.connectors.impl.bigpicture;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.AvailableDataTypesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFieldDefinitionsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxHierarchyResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxIdsRequest;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxSelectedFieldsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxStatusesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxTypesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxesSelectedFieldsRequest;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.QueryObjectivesRequest;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.QueryObjectivesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsValuesCargo;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsValuesRequest;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsValuesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TasksInBoxesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TeamsAllocatedToBoxesResponse;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Holds no per-call state: the only fields are the injected connector and one mapper, which all
 * POST methods share for request bodies. Calls are therefore independent and can be made in any
 * order.
 */
public class BigPictureConnectorImpl implements BigPictureConnector {
    private static final Logger log = LoggerFactory.getLogger(BigPictureConnectorImpl.class);
    /**
     * Probed by isValid; a body that has a systemVersion key is what counts as a reachable
     * instance.
     */
    public static final String PATH_SYSTEM_INFO = "/system-info";
    /**
     * HIERARCHY BOXES (Box Field definitions)
     */
    public static final String PATH_BOX_FIELD_DEFINITIONS = "/public/ppm/box/field/definition";
    /**
     * HIERARCHY BOXES (Box Field values)
     * POST values
     */
    public static final String PATH_BOX_SELECTED_FIELDS = "/public/ppm/box/selectedFields";
    /**
     * HIERARCHY BOXES (Boxes, their parents and the Box Types)
     */
    public static final String PATH_BOX_HIERARCHY = "/public/ppm/box/box-hierarchy";

    /**
     * HIERARCHY BOXES (Box types)
     */
    public static final String PATH_BOX_TYPES = "/public/ppm/box/box-types";

    /**
     * BOXES (statuses)
     */
    public static final String PATH_AVAILABLE_STATUS = "/public/ppm/box/boxes/statuses";

    /**
     * GENERAL (data types)
     */
    public static final String PATH_AVAILABLE_DATA_TYPES = "/public/util/datatype/available";
    /**
     * GENERAL (colors)
     */
    public static final String PATH_COLORS = "/util/lang/color";
    /**
     * TASKS (Available task definition fields)
     */
    public static final String PATH_TASK_FIELD_DEFINITIONS = "/public/ppm/task/fields/available";
    /**
     * TASKS (Bulk task field values for tasks)
     * POST
     */
    public static final String PATH_TASK_FIELD_VALUES = "/public/ppm/task/core/task/field/bulk";

    /**
     * TASKS (tasks in boxes)
     * POST
     */
    public static final String PATH_TASK_IN_BOXES = "/public/ppm/boxarea/task/scope";

    /**
     * RESOURCE MANAGEMENT (Teams allocated to boxes)
     * POST
     */
    public static final String PATH_TEAM_ALLOCATED_TO_BOXES = "/ppm/resource/teams/allocated-teams";

    /**
     * Objectives query
     * POST
     */
    public static final String PATH_QUERY_OBJECTIVES = "/ppm/objective/query";

    /**
     * INTEGRATIONS (External Platform)
     */
    public static final String PATH_EXT_PLATFORMS = "/extplatform";

    /**
     * INTEGRATIONS (Working Scheme), formatted with the external platform id
     */
    public static final String PATH_WORKING_SCHEME= "/extplatform/%s/workingScheme";
    /**
     * Used only to turn request models into the JSON string passed as the POST body. GET-style
     * calls never touch it.
     */
    private DHObjectMapper mapper =  new DHObjectMapperImpl();

    /**
     * Protected so subclasses can reuse the same connection; every request in this class goes
     * through it, and getURL reports its base address.
     */
    protected final ServerConnector connector;
    public BigPictureConnectorImpl(ServerConnector connector){
        this.connector = connector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public boolean isValid(){
        try {
            // Any exception raised by the request, the status check or the body read is sorted by
            // the catch clauses below. A false result only comes from a readable body that lacks
            // the key.
            Map systemInfoMap = this.getSystemInfo();
            return systemInfoMap.containsKey("systemVersion");
        } catch (DhUserException dhe) {
            // Rethrown unchanged so that the broad Exception clause below does not replace a
            // DhUserException's own code with INVALID_CREDENTIALS; this clause must stay ahead of
            // it.
            throw dhe;
        } catch (BadRequestToSourceException bre) {
            // If BigPicture responded with an HTTP error response code
            throw new DhUserException("INVALID_INSTANCE", "error", bre.getResponseEntity());
        }
        catch (Exception e) {
            log.error("Error validating BigPicture connector", e);
            // Catch-all for anything else, such as a connection or parsing failure. It logs the
            // cause and reports an HTTP 400 with the INVALID_CREDENTIALS code.
            throw new DhUserException(HttpStatus.BAD_REQUEST.value(), "INVALID_CREDENTIALS","It was not possible to validate the credentials");
        }

    }

    @Override
    public Map getSystemInfo(){
        // Uses the short executeRequest form, which has no method type or body, as every read-only
        // path in this class does.
        ResponseEntity<Map> res = connector.executeRequest(PATH_SYSTEM_INFO, null, Map.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }


    @Override
    public BoxFieldDefinitionsResponse getBoxFieldDefinitions(){
        ResponseEntity<BoxFieldDefinitionsResponse> res = connector.executeRequest(PATH_BOX_FIELD_DEFINITIONS, null, BoxFieldDefinitionsResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public BoxHierarchyResponse getBoxHierarchy(){
        ResponseEntity<BoxHierarchyResponse> res = connector.executeRequest(PATH_BOX_HIERARCHY, null, BoxHierarchyResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public BoxSelectedFieldsResponse getBoxSelectedFields(List<String> boxIds, Map<String, List<String>> boxFields) throws IOException {
        BoxesSelectedFieldsRequest req = new BoxesSelectedFieldsRequest(boxIds, boxFields);
        // The box ids and the per-box field lists are serialized together into one JSON body. The
        // six-argument executeRequest then sends it as POST with both null parameters left unset.
        String body = mapper.writeValueAsString(req);
        ResponseEntity<BoxSelectedFieldsResponse> res = connector.executeRequest(Request.MethodType.POST, PATH_BOX_SELECTED_FIELDS, null, null, body, BoxSelectedFieldsResponse.class);

        // Uses its own checker instead of ResponseChecker, so an error here carries a
        // box-field-specific message.
        checkBoxHierarchyResponseStatus(res);
        return res.getBody();
    }

    // Similar to checkTaskFieldsValuesResponseStatus, but without reading error messages from the body.
    private static void checkBoxHierarchyResponseStatus(ResponseEntity<BoxSelectedFieldsResponse> res) {
        int statusCode = res.getStatusCodeValue();
        // 400 and above is treated as failure. For example, 404 or 500 throws, while 200 or 302
        // passes and the body is returned as is.
        if (statusCode >= HttpStatus.BAD_REQUEST.value()) {
            throw new BadRequestToSourceException(statusCode, "Error fetching box field values from BigPicture", res);
        }

    }

    @Override
    public BoxTypesResponse getBoxTypes(){
        ResponseEntity<BoxTypesResponse> res = connector.executeRequest(PATH_BOX_TYPES, null, BoxTypesResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public BoxStatusesResponse getAvailableStatus(){
        ResponseEntity<BoxStatusesResponse> res = connector.executeRequest(PATH_AVAILABLE_STATUS, null, BoxStatusesResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public AvailableDataTypesResponse getAvailableDataTypes(){
        ResponseEntity<AvailableDataTypesResponse> res = connector.executeRequest(PATH_AVAILABLE_DATA_TYPES, null, AvailableDataTypesResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public List getColors(){
        ResponseEntity<List> res = connector.executeRequest(PATH_COLORS, null, List.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public TaskFieldsResponse getTaskFieldDefinitions(){
        ResponseEntity<TaskFieldsResponse> res =
                connector.executeRequest(PATH_TASK_FIELD_DEFINITIONS, null, TaskFieldsResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public TaskFieldsValuesResponse getTaskFieldValues(List<String> taskIdOrExtPlatformTaskKeys, List<String> fieldNames) throws IOException {
        // verify the required parameters 'taskIdOrExtPlatformTaskKeys' and 'fieldNames' are set
        if (fieldNames == null || fieldNames.isEmpty()
                || taskIdOrExtPlatformTaskKeys == null || taskIdOrExtPlatformTaskKeys.isEmpty()) {
            // Both lists must be non-null and non-empty, so an empty request is rejected before
            // any network call. For example, a call with one task key and no field names fails
            // here.
            throw new IllegalArgumentException("Required parameter taskIdOrExtPlatformTaskKeys or fieldNames was null or undefined when calling getTaskFieldValues.");
        }

        TaskFieldsValuesRequest req = new TaskFieldsValuesRequest(taskIdOrExtPlatformTaskKeys, fieldNames);

        ResponseEntity<TaskFieldsValuesResponse> res = connector.executeRequest(
                Request.MethodType.POST,
                PATH_TASK_FIELD_VALUES,
                null,
                null,
                mapper.writeValueAsString(req),
                TaskFieldsValuesResponse.class);

        checkTaskFieldsValuesResponseStatus(res);
        return res.getBody();
    }

    // On an error status, uses the cargo's error messages if there are any, otherwise a generic error.
    private static void checkTaskFieldsValuesResponseStatus(ResponseEntity<TaskFieldsValuesResponse> res) {
        int statusCode = res.getStatusCodeValue();
        if (statusCode >= HttpStatus.BAD_REQUEST.value()) {
            // Walks body, then cargo, then its error messages, stopping at the first null. A
            // missing body, cargo or message list, or an empty list, leaves the Optional empty.
            Optional.ofNullable(res.getBody())
                    .map(TaskFieldsValuesResponse::getCargo)
                    .map(TaskFieldsValuesCargo::getErrorMessages)
                    .filter(errorMessages -> !errorMessages.isEmpty())
                    .ifPresent(errorMessages -> {
                    // Joins the source's messages into a single text; messages "A" and "B" become
                    // "A. B".
                    String errorMsg = String.join(". ", errorMessages);
                    log.error("getTaskFieldValues Error (status {}): {}", statusCode, errorMsg);
                    // Thrown from inside the lambda, which works only because
                    // BadRequestToSourceException is unchecked. Throwing it leaves the method at
                    // once, so the generic throw below is not reached.
                    throw new BadRequestToSourceException(statusCode, errorMsg);
            });

            // Reached only when no usable error messages were found. Unlike the branch above, it
            // attaches the whole response entity.
            throw new BadRequestToSourceException(statusCode, "Error fetching tasks from BigPicture", res);

        }

    }

    @Override
    public TasksInBoxesResponse getTaskInBoxes(List<String> boxIds) throws IOException {
        // verify the required parameter 'boxIds' is set
        if (boxIds == null || boxIds.isEmpty()) {
            // An empty list is rejected just like null, so the POST is never sent with no box ids.
            throw new IllegalArgumentException("Required parameter boxIds was null or undefined when calling getTaskInBoxes.");
        }
        BoxIdsRequest req = new BoxIdsRequest(boxIds);
        // The box ids are wrapped in BoxIdsRequest before serialization. getTeamsAllocatedToBoxes
        // builds the same body for a different path.
        ResponseEntity<TasksInBoxesResponse> res = connector.executeRequest(Request.MethodType.POST, PATH_TASK_IN_BOXES, null, null, mapper.writeValueAsString(req), TasksInBoxesResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public TeamsAllocatedToBoxesResponse getTeamsAllocatedToBoxes(List<String> boxIds) throws IOException {
        // verify the required parameter 'boxIds' is set
        if (boxIds == null || boxIds.isEmpty()) {
            // Same argument rule as getTaskInBoxes, with this method's name in the message.
            throw new IllegalArgumentException("Required parameter boxIds was null or undefined when calling getTeamsAllocatedToBoxes.");
        }
        BoxIdsRequest req = new BoxIdsRequest(boxIds);
        ResponseEntity<TeamsAllocatedToBoxesResponse> res = connector.executeRequest(Request.MethodType.POST, PATH_TEAM_ALLOCATED_TO_BOXES, null, null, mapper.writeValueAsString(req), TeamsAllocatedToBoxesResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public QueryObjectivesResponse getQueryObjectives(List<String> boxIds, List<String> teamIds) throws IOException {
        // validate params
        if (boxIds == null || boxIds.isEmpty()) {
            // Box ids are checked first; each list must be non-null and non-empty, and both
            // failures share one message, so the message does not say which list was bad.
            throw new IllegalArgumentException("Required parameter boxIds or teamIds was null or undefined when calling getQueryObjectives.");
        }
        if (teamIds == null || teamIds.isEmpty()) {
            throw new IllegalArgumentException("Required parameter boxIds or teamIds was null or undefined when calling getQueryObjectives.");
        }

        QueryObjectivesRequest req = new QueryObjectivesRequest(boxIds, teamIds);
        // Both id lists go into one QueryObjectivesRequest body for the objectives query.
        ResponseEntity<QueryObjectivesResponse> res = connector.executeRequest(Request.MethodType.POST, PATH_QUERY_OBJECTIVES, null, null, mapper.writeValueAsString(req), QueryObjectivesResponse.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public List<Map> getExtPlatforms(){
        // Read as a raw List and returned as List<Map> by unchecked conversion. The element types
        // are not checked here, only later when a caller reads the elements.
        ResponseEntity<List> res = connector.executeRequest(PATH_EXT_PLATFORMS, null, List.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public Map getWorkingScheme(String extPlatformId){
        // Fills the single %s in the path template. For example, an id of 7 gives
        // /extplatform/7/workingScheme.
        String path = String.format(PATH_WORKING_SCHEME, extPlatformId);
        ResponseEntity<Map> res = connector.executeRequest(path, null, Map.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }
}
