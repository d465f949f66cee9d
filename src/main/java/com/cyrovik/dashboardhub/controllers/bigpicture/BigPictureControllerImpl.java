/*
 * Adapts BigPictureConnector responses into the map and model shapes used here. Most methods call
 * the connector, reject missing or empty cargo with a 400 BadRequestException, and hand the raw
 * data to MappingUtils, while colours fall back to an empty list. Some methods chain others: the
 * box tree also loads statuses, and task field values resolve the requested field ids against the
 * task field definitions before looking up tasks in the boxes. The connector passed at
 * construction is the only state, and every method uses it.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture;

import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.AvailableDataTypesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.Box;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFieldDefinitionsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFlattened;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxHierarchyResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxSelectedFieldsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxStatusesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxTypesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.DataType;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskBoxFieldValues;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsValuesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TasksInBoxesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.utils.MappingUtils;
import com.cyrovik.dashboardhub.exceptions.BadRequestException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigPictureControllerImpl implements BigPictureController {

    private static final Logger log = LoggerFactory.getLogger(BigPictureControllerImpl.class);

    /**
     * Together with the next constant, these bounds make getBoxFields drop definition ids from 100
     * to 9999. Ids up to 99 and from 10000 upward are kept, so 50 is kept, 500 is dropped and
     * 10001 is kept.
     */
    public static final int MAX_BOX_SUPPORTED_FIELD_ID = 99;
    public static final int MIN_BOX_SUPPORTED_CUSTOM_FIELD_ID = 10000;

    private BigPictureConnector bigPictureConnector;

    public BigPictureControllerImpl(BigPictureConnector bigPictureConnector) {
        this.bigPictureConnector = bigPictureConnector;
    }

    @Override
    public List<Map> getBoxFields() {

        BoxFieldDefinitionsResponse boxFieldDefinitionsResponse = this.bigPictureConnector.getBoxFieldDefinitions();

        AvailableDataTypesResponse dataTypesResponse = this.bigPictureConnector.getAvailableDataTypes();

        // Any missing cargo or list in either response aborts the whole call, so a partial field
        // list is never returned.
        if (boxFieldDefinitionsResponse.getCargo() == null
                || boxFieldDefinitionsResponse.getCargo().getBoxFieldDefinitions() == null
                || dataTypesResponse.getCargo() == null
                || dataTypesResponse.getCargo().getDataTypes() == null) {
            log.error("No box field definitions or available data types found");
            throw new BadRequestException(400,
                    "No box field definitions or available data types found");
        }

        // The keyed data-type map is built once and shared by every field mapping call below,
        // instead of being rebuilt for each field.
        Map<String, DataType> dataTypeById = MappingUtils.keyByDataTypes(dataTypesResponse.getCargo().getDataTypes());

        return boxFieldDefinitionsResponse.getCargo().getBoxFieldDefinitions().stream()
                .filter(rawFieldDefinition -> rawFieldDefinition.getBoxFieldDefinitionId() <= MAX_BOX_SUPPORTED_FIELD_ID
                        || rawFieldDefinition.getBoxFieldDefinitionId() >= MIN_BOX_SUPPORTED_CUSTOM_FIELD_ID)
                .map(rawField -> MappingUtils.mapBoxFieldDefinition(dataTypeById, rawField))
                .collect(Collectors.toList());

    }

    @Override
    public List<Map> getBoxTypes() {
        BoxTypesResponse boxTypesResponse = this.bigPictureConnector.getBoxTypes();

        // Unlike colours, an empty type list is treated as an error, not as an empty result.
        if (boxTypesResponse.getCargo() == null || boxTypesResponse.getCargo().isEmpty())
            throw new BadRequestException(400, "No box types found");

        return boxTypesResponse.getCargo().stream()
                .map(boxType -> MappingUtils.mapBoxType(boxType))
                .collect(Collectors.toList());
    }

    @Override
    public List<Map> getBoxStatuses() {
        BoxStatusesResponse boxStatusesResponse = this.bigPictureConnector.getAvailableStatus();

        if (boxStatusesResponse.getCargo() == null || boxStatusesResponse.getCargo().isEmpty())
            throw new BadRequestException(400, "No box statuses found");

        return boxStatusesResponse.getCargo().stream()
                .map(boxStatus -> MappingUtils.mapBoxStatus(boxStatus))
                .collect(Collectors.toList());
    }

    @Override
    public Box getBoxesTree() {
        BoxHierarchyResponse boxHierarchyResponse = this.bigPictureConnector.getBoxHierarchy();

        if (boxHierarchyResponse.getCargo() == null)
            throw new BadRequestException(400, "No box hierarchy found");

        // The tree mapping needs the status list, so this makes a second connector call and can
        // also fail with "No box statuses found".
        List<Map> boxStatuses = this.getBoxStatuses();

        Box boxesTree = MappingUtils.mapBoxesTree(boxHierarchyResponse.getCargo(), boxStatuses);

        return boxesTree;
    }

    @Override
    public List<BoxFlattened> getBoxesFlattened() {
        BoxHierarchyResponse boxHierarchyResponse = this.bigPictureConnector.getBoxHierarchy();

        if (boxHierarchyResponse.getCargo() == null)
            throw new BadRequestException(400, "No box hierarchy found");

        // The flattened view maps the same hierarchy cargo but, unlike the tree, needs no
        // statuses.
        List<BoxFlattened> flattenedBoxes = MappingUtils.flatBoxChildren(boxHierarchyResponse.getCargo());

        return flattenedBoxes;
    }

    @Override
    public Map<String,Map<String, Map>> getBoxFieldValues(final List<String> boxIds, final List<String> fieldIds) throws Exception {

        // A null or empty list on either side fails fast, before any connector call.
        if (boxIds == null || boxIds.isEmpty() || fieldIds == null || fieldIds.isEmpty())
            throw new IllegalArgumentException("Box ids and field ids must be provided");

        // The filtered list, not the original one, is used both to build the request and to map
        // the response, so the two stay aligned.
        final List<String> filteredFieldIds = MappingUtils.removeEntityFieldsFromList(fieldIds);


        // The map built here is passed as the field selection of the connector request.
        Map<String,List<String>> fields =  MappingUtils.mapFieldIdsWithAggregation(filteredFieldIds);

        BoxSelectedFieldsResponse boxFieldValues = this.bigPictureConnector.getBoxSelectedFields(boxIds, fields);

        // The response is mapped against the filtered ids, so fields removed above are not looked
        // up in the result.
        Map<String,Map<String, Map>> boxFieldValuesMap = MappingUtils
                .mapBoxFieldValuesFromAPI(boxFieldValues.getCargo().getFields(), filteredFieldIds);

        return boxFieldValuesMap;
    }

    @Override
    public List<Map> getColors() {
        // A non-empty connector list is returned as is. A null or empty result is logged and
        // replaced with a new empty list, so callers never get null.
        List colors =this.bigPictureConnector.getColors();

        if (colors == null || colors.isEmpty()) {
            log.error( "No colors found");
            return new ArrayList<>();
        }

        return colors;
    }

    @Override
    public List<Map> getTaskFields() {
        TaskFieldsResponse taskFieldDefinitionsResponse = this.bigPictureConnector.getTaskFieldDefinitions();

        // A null response, null cargo or null definition list all give a 400.
        if (taskFieldDefinitionsResponse == null
                || taskFieldDefinitionsResponse.getCargo() == null
                || taskFieldDefinitionsResponse.getCargo().getGlobalFieldDefinitions() == null)
            throw new BadRequestException(400, "No task field definitions found");

        return taskFieldDefinitionsResponse.getCargo().getGlobalFieldDefinitions()
                .stream()
                .map(taskField -> MappingUtils.mapTaskFieldDefinition(taskField))
                .collect(Collectors.toList());
    }

    /**
     * Resolves the requested ids against the full definition list, which means every call fetches
     * the definitions from the connector again. When no id matches, the request fails with a 400
     * before any task lookup.
     */
    private List<Map> getSelectedFields(List<String> fieldIds) {
        List<Map> taskFields = this.getTaskFields();

        List<Map> selectedFields = MappingUtils.extractTaskFieldsFromIds(fieldIds, taskFields);

        if (selectedFields.isEmpty())
            throw new BadRequestException(400, "No selected fields found");

        return selectedFields;
    }

    @Override
    public List<TaskBoxFieldValues> getTaskFieldsValues(final List<String> boxIds, final List<String> fieldIds) throws Exception {
        if (boxIds == null || boxIds.isEmpty() || fieldIds == null || fieldIds.isEmpty())
            throw new IllegalArgumentException("Box ids and field ids must be provided");

        // Fields are resolved before tasks are fetched, so an unknown field selection fails
        // without querying the boxes.
        List<Map> selectedFields = this.getSelectedFields(fieldIds);

        TasksInBoxesResponse tasksInBoxes = this.bigPictureConnector.getTaskInBoxes(boxIds);

        // The per-box grouping is kept for the final mapping. The flat list built from it is used
        // only for the value query.
        Map<String, List<String>> taskIdsByBoxId = MappingUtils.taskIdsByBoxIdFromAPI(tasksInBoxes);

        // Flat taskIDs into a single list
        List<String> taskIds = taskIdsByBoxId.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        // When none of the requested boxes holds tasks, an empty list is returned and the
        // field-values call is skipped.
        if (taskIds.isEmpty())
            return new ArrayList<>();

        // Extract field names (labels) from the selected fields
        List<String> fieldNames = selectedFields.stream().map(field -> (String) field.get("label"))
                .collect(Collectors.toList());

        // One call fetches values for the tasks of every requested box at once.
        TaskFieldsValuesResponse taskFieldValues = this.bigPictureConnector.getTaskFieldValues(taskIds, fieldNames);

        // The mapping gets the selected field definitions and the per-box task grouping, so it can
        // place each task's values under its box.
        return MappingUtils.mapTaskFieldValuesFromAPI(taskFieldValues.getCargo().getTasksFields(), selectedFields,
                taskIdsByBoxId);
    }

    /**
     * A missing isPrimary or isActive flag counts as false. For [A primary and inactive, B primary
     * and active] the result is B, and for [A primary and inactive, C not primary] it is A. The
     * fallback stream is evaluated even when an active primary exists, because orElse receives an
     * already computed value.
     */
    private Map getMainExtPlatform() {
        List<Map> extPlatforms = this.bigPictureConnector.getExtPlatforms();
        // Find the active primary extPlatform, otherwise the first primary one

        return extPlatforms.stream()
                .filter(extPlatform -> extPlatform.get("isPrimary") != null && (boolean) extPlatform.get("isPrimary")
                        && extPlatform.get("isActive") != null && (boolean) extPlatform.get("isActive"))
                .findFirst().orElse(
                        extPlatforms.stream()
                                .filter(extPlatform -> extPlatform.get("isPrimary") != null
                                        && (boolean) extPlatform.get("isPrimary"))
                                .findFirst()
                                .orElse(null));

    }

    @Override
    public Map getWorkingScheme() {
        Map mainExtPlatform = this.getMainExtPlatform();

        // Without any primary platform there is no id to ask for, so the request is rejected with
        // a 400.
        if (mainExtPlatform == null)
            throw new BadRequestException(400, "No working scheme found");

        // The platform's "id" entry is converted with toString, so numeric and string ids both
        // become the string passed to the connector.
        return this.bigPictureConnector.getWorkingScheme(mainExtPlatform.get("id").toString());
    }

}
