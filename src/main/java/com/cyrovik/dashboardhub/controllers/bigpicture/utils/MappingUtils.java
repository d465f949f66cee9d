package com.cyrovik.dashboardhub.controllers.bigpicture.utils;

import com.cyrovik.dashboardhub.controllers.bigpicture.models.Box;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxDataTypeValue;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxField;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFields;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFlattened;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxStatus;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxType;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.DataType;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.RawBox;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskBoxFieldValues;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskField;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldValue;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldValueMap;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TasksInBox;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TasksInBoxValue;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TasksInBoxesResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

public final class MappingUtils {

  private MappingUtils() {
    throw new UnsupportedOperationException("Utility class cannot be instantiated.");
  }

  /**
   * Map a raw box tree into a box tree, with every box having its children in the property boxChildren.
   * Boxes that have children also get their status looked up by id.
   * @param cargo data cargo response by API
   * @param boxStatuses available box statuses
   * @return boxes bringing child boxes in the property "boxChildren"
   */
  public static Box mapBoxesTree(RawBox cargo, List<Map> boxStatuses) {
    Box boxesTree = new Box(cargo);

    if (cargo.getBoxChildren() != null) {
      // Recursion depth equals the depth of the box tree.
      List<Box> children = cargo.getBoxChildren().stream().map(box -> mapBoxesTree(box, boxStatuses)).collect(Collectors.toList());

      // The status is set only on boxes whose children list is non-null, even if that list is
      // empty. It is the first status whose "id" equals the box's status, or null when none
      // matches.
      boxesTree.setStatus(boxStatuses.stream().filter(boxStatus -> boxStatus.get("id").equals(cargo.getBoxStatus())).findFirst().orElse(null));
      boxesTree.setBoxChildren(children);
    }

    return boxesTree;
  }

  /**
   * Queue entry pairing a raw box with the parent id, ancestor path and depth it is flattened
   * with.
   */
  private static class BoxHierarchyWithMeta {
    RawBox box;
    List<String> path;
    int depth;
    String parentId;

    public BoxHierarchyWithMeta(RawBox box, List<String> path, int depth, String parentId) {
      this.box = box;
      this.path = path;
      this.depth = depth;
      this.parentId = parentId;
    }
  }

  /**
   * Generate a camelCase fieldName from a string (field label)
   * Rules:
   * - Remove accents and every character other than letters, digits, spaces and "-", then camelCase the words
   * Notes:
   * - The input string might be null
   * @param label the field label
   * @return fieldName in camelCase. No accents symbols nor separators
   */
  public static String getFieldNameFromLabel(String label) {
    if (label == null) {
      label = "";
    }

    // NFKD splits accented letters into a base letter plus a combining mark, and the \p{M} pass
    // then drops the marks. Example: "Coût total (€)" becomes "Cout total " after the cleanup
    // below, then "coutTotal".
    String normalizedLabel = Normalizer.normalize(label, Normalizer.Form.NFKD);
    String labelWithoutAccents = normalizedLabel.replaceAll("\\p{M}", "");
    // Letters that do not decompose to ASCII are removed here rather than transliterated.
    String cleanedLabel = labelWithoutAccents.replaceAll("[^a-zA-Z0-9 -]", "");

    return toCamelCase(cleanedLabel);
  }

  /**
   * Transform a string into camelCase format by splitting it on spaces or hyphens.
   * Note:
   * - consecutive spaces or hyphens are treated as a single separator
   * 
   * @param input The string to be transformed to camelCase
   * @return The input string in camelCase format
   */
  public static String toCamelCase(String input){
    // A leading separator makes words[0] empty, so the next word starts uppercase: " foo bar"
    // becomes "FooBar". Empty input splits to [""] and returns "".
    String[] words = input.split("[ -]+");

    StringBuilder result = new StringBuilder(words[0].toLowerCase());

    for (int i = 1; i < words.length; i++) {
      if (!words[i].isEmpty()) {
        result.append(
            Character.toUpperCase(words[i].charAt(0))
        ).append(
            words[i].substring(1).toLowerCase()
        );
      }
    }

    return result.toString();
  }

  /**
   * From data types keyed by id and a box field definition, get the mapped field definition
   * @param dataTypeById key: dataTypeId, value: dataType Object
   * @param boxFieldDefinition a box field definition returned by API
   * @return field in standard custom field format
   */
  public static Map<String, Object> mapBoxFieldDefinition(Map<String, DataType> dataTypeById, BoxField boxFieldDefinition) {
    String name = getFieldNameFromLabel(boxFieldDefinition.getBoxFieldLabel());
    DataType dataType = dataTypeById.get(boxFieldDefinition.getDataTypeId());
    // An unknown data type id yields an empty aggregations list, never null.
    List<?> aggregations = Optional.ofNullable(dataType).map(DataType::getAggregations).orElseGet(ArrayList::new);

    Map<String, Object> responseData = new HashMap<>();
    responseData.put("id", boxFieldDefinition.getBoxFieldDefinitionId());
    responseData.put("name", name);
    responseData.put("label", boxFieldDefinition.getBoxFieldLabel());
    responseData.put("dataTypeId", boxFieldDefinition.getDataTypeId());
    responseData.put("aggregations", aggregations);

    return responseData;
  }

  /**
   * Key a list of data types by data type id. On duplicate ids the first one is kept.
   * @param dataTypes data types to key
   * @return key: dataTypeId, value: dataType Object
   */
  public static Map<String, DataType> keyByDataTypes(List<DataType> dataTypes) {
    if (dataTypes == null) {
      // The returned map is immutable.
      return Collections.emptyMap();
    }

    // Null entries and entries without an id are skipped. On a repeated id the first entry is
    // kept.
    return dataTypes.stream()
        .filter(Objects::nonNull)
        .filter(dataType -> dataType.getDataTypeId() != null)
        .collect(Collectors.toMap(DataType::getDataTypeId, dataType -> dataType, (existing, replacement) -> existing));
  }

  /**
   * Map the one string icon field (name@color) to an object {name, color}
   * Note: missing parts default to an empty string
   * @param rawIcon icon in name@color format
   * @return key: "name" or "color", value: the matching part
   */
  public static Map<String, String> mapBoxTypeIcon(String rawIcon) {
    if (rawIcon == null) {
      return new HashMap<String, String>() {{ put("name",""); put("color",""); }};
    }

    // Trailing empty parts are dropped by split. So "home@" gives color "", "@red" gives name "",
    // and "a@b@c" gives color "b".
    String[] parts = rawIcon.split("@");
    String name = parts.length > 0 ? parts[0] : "";
    String color = parts.length > 1 ? parts[1] : "";

    return new HashMap<String, String>() {{ put("name",name); put("color",color); }};
  }

  /**
   * Map the box type to bigpicture format
   * @param boxType boxType item from API response
   * @return boxType parsed to bigpicture format
   */
  public static Map mapBoxType(BoxType boxType) {
    Map responseData = new HashMap<>();
    responseData.put("id",boxType.getBoxTypeId());
    responseData.put("name",boxType.getName());
    responseData.put("icon",mapBoxTypeIcon(boxType.getIconId()));
    
    return responseData;
  }

  /**
   * Map the box status to current bigpicture format
   * @param boxStatus boxStatus item from API response
   * @return boxStatus map standard
   */
  public static Map mapBoxStatus(BoxStatus boxStatus) {
    Map responseData = new HashMap<>();
    responseData.put("id",boxStatus.getId());
    responseData.put("name",boxStatus.getName());
    responseData.put("statusCategory",boxStatus.getStatusCategory());

    return responseData;
  }

  /**
   * Flatten a box tree breadth-first, parents before their children.
   * Every flattened box records its parent id, the path of ancestor box ids and its depth.
   * @param rootBox rootBox with root parent id and children
   * @return flattened boxes
   */
  public static List<BoxFlattened> flatBoxChildren(RawBox rootBox) {
    List<BoxFlattened> result = new ArrayList<>();

    Queue<BoxHierarchyWithMeta> queue = new LinkedList<>();
    // The root starts with an empty path, depth 0 and a null parent id.
    queue.add(new BoxHierarchyWithMeta(rootBox, new ArrayList<>(), 0, null));

    while (!queue.isEmpty()) {
      BoxHierarchyWithMeta currentMeta = queue.poll();

      RawBox currentBox = currentMeta.box;
      
      BoxFlattened flatBox = new BoxFlattened(currentBox, currentMeta.parentId,currentMeta.path, currentMeta.depth);
      result.add(flatBox);

      String parentId = currentBox.getBoxId();
      // Each box gets its own copy of the path, but all children of that box are queued with this
      // same list instance. Example: for root R with child A with child B, R has path [] and depth
      // 0, A has [R] and depth 1 with parent R, and B has [R, A] and depth 2 with parent A.
      List<String> currentPath = new ArrayList<>(currentMeta.path);
      currentPath.add(parentId);

      if (currentBox.getBoxChildren() != null) {
        for (RawBox child : currentBox.getBoxChildren()) {
          queue.add(new BoxHierarchyWithMeta(child, currentPath, currentMeta.depth + 1, parentId));
        }
      }
    }

    return result;
  }

  /**
   * Remove entity special fields and null ids
   * @param fieldIds field ids with possible boxes / tasks special fields
   * @return a list of field ids without special fields "bp-boxes-rd" and "bp-tasks-rd"
   */
  public static List<String> removeEntityFieldsFromList(List<String> fieldIds) {
    if (fieldIds == null) {
      return new ArrayList<>();
    }

    return fieldIds.stream().filter(fieldId -> {
      return fieldId != null && !fieldId.equals("bp-boxes-rd") && !fieldId.equals("bp-tasks-rd");
    }).collect(Collectors.toList());
  }

  /**
   * Map a field id with aggregation to a map with: id => [aggregations]
   * @param fieldIds field ids with aggregation format
   * @return aggregations grouped by field id ("NONE" when a field id has no aggregation)
   */
  public static Map<String, List<String>> mapFieldIdsWithAggregation(List<String> fieldIds) {
    if (fieldIds == null || fieldIds.isEmpty()) {
      return Collections.emptyMap();
    }

    // The limit of 2 keeps everything after the first "@" as the aggregation. Example: ["f1@SUM",
    // "f1@AVG", "f2"] gives {f1: [SUM, AVG], f2: [NONE]}. Repeats are kept, and the lists must be
    // mutable for the merge to call addAll.
    return fieldIds.stream()
        .filter(Objects::nonNull)
        .map(fieldId -> fieldId.split("@", 2))
        .collect(Collectors.toMap(
            parts -> parts[0],
            parts -> new ArrayList<>(Collections.singletonList(parts.length > 1 ? parts[1] : "NONE")),
            (existing, replacement) -> { existing.addAll(replacement); return existing; }
        ));
  }

  /**
   * Map box field values from their API format to final Bigpicture format
   * - Format boxFields object [key => value] to a map format {boxId: {fieldId: value}}
   * @param data object in box id => aggregations
   * @param fieldIds List of fieldIds with their aggregations (fieldId@aggregation)
   * @return box fields values parsed
   */
  public static Map<String, Map<String, Map>> mapBoxFieldValuesFromAPI(Map<String, BoxFields> data, List<String> fieldIds) {
    Map<String, Map<String, Map>> valueByFieldIdByBoxId = new HashMap<>();

    // An empty fieldIds list yields an empty result even when data holds boxes.
    if (data == null || fieldIds == null || fieldIds.isEmpty()) {
      return valueByFieldIdByBoxId;
    }

    for (Map.Entry<String, BoxFields> entry : data.entrySet()) {
      String boxId = entry.getKey();
      BoxFields boxData = entry.getValue();

      // Boxes without data or aggregations are left out of the result entirely, not mapped to an
      // empty map.
      if (boxData == null || boxData.getAggregations() == null) {
        continue;
      }

      Map<String, Map> valueByFieldId = new HashMap<>();

      for (String fieldIdAggr : fieldIds) {
        // This split has no limit, unlike mapFieldIdsWithAggregation, so for "f1@a@b" the
        // aggregation key is "a" and the rest is ignored.
        String[] parts = fieldIdAggr.split("@");
        String fieldId = parts[0];
        String aggregationKey = parts.length > 1 ? parts[1] : "NONE";

        // A field missing from the box's aggregations still gets an entry, with a null value.
        Map<String, BoxDataTypeValue> valuesByAggregationKey = boxData.getAggregations().getOrDefault(fieldId, new HashMap<>());
        Map value = valuesByAggregationKey.get(aggregationKey);
        // Results are keyed by field id alone, so when fieldIds holds one field with several
        // aggregations, the last one wins: with "f1@SUM" and "f1@AVG" only the AVG value is kept
        // for f1.
        valueByFieldId.put(fieldId, value);
      }

      valueByFieldIdByBoxId.put(boxId, valueByFieldId);
    }

    return valueByFieldIdByBoxId;
  }

  /**
   * From table field ids, get the corresponding table fields
   * Note: order in fieldIds is critical and is the base to get the tableFields from them
   * @param fieldIds Field ids to be render as table columns, in order
   * @param taskFields available fields to get info from
   * @return a list of fields matching fieldIds. @List<String> fieldIds => @List<Map<String, Object>> fields
   */
  @SuppressWarnings("null")
  public static List<Map> extractTaskFieldsFromIds(List<String> fieldIds, List<Map> taskFields) {
    // Null input returns an immutable empty list.
    if (fieldIds == null || taskFields == null) {
      return Collections.emptyList();
    }

    // removes duplicates while keeping the column order
    Set<String> fieldIdsSet = new LinkedHashSet<>(fieldIds);

    List<String> fieldIdsEntityRemoved = removeEntityFieldsFromList(new ArrayList<>(fieldIdsSet));

    Set<String> taskFieldIds = taskFields.stream()
        .map(field -> field.get("id").toString())
        .collect(Collectors.toSet());

    // The output follows the order of fieldIds, not taskFields. Ids with no matching task field
    // are dropped, and when several task fields share an id, the first one is used.
    return fieldIdsEntityRemoved.stream()
        .filter(taskFieldIds::contains)
        .map(fieldId -> taskFields.stream()
            .filter(field -> field.get("id").toString().equals(fieldId))
            .findFirst()
            .orElse(null))
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  /**
   * Map task field definition to the standard field format
   * @param taskField task field
   * @return task field in @Map format and standard format, empty when taskField is null
   */
  public static Map<String, Object> mapTaskFieldDefinition(TaskField taskField) {
    Map<String, Object> responseData = new HashMap<>();

    if (taskField == null) {
      return responseData;
    }

    // A null field name gives an empty name and a null label.
    String name = getFieldNameFromLabel(Optional.ofNullable(taskField.getFieldName()).orElse(""));

    responseData.put("id", taskField.getFieldId());
    responseData.put("name", name);
    responseData.put("label", taskField.getFieldName());
    responseData.put("dataTypeId", taskField.getDataType());

    return responseData;
  }

  /**
   * Map task fields values by parsing them into a standard format {taskId, boxId, fields}
   * - a field value might be null
   * - taskFieldValue.getFields() might be null, then every selected field gets an empty value
   * @param taskFieldValues raw task field values returned by the original API
   * @param selectedFields selected field with the format in @Map
   * @param taskIdsByBoxId map of all tasks in boxes where key: boxId and value: taskId[]
   * @return taskFieldValue mapped with its box id and selected fields
   */
  @SuppressWarnings("null")
  public static List<TaskBoxFieldValues> mapTaskFieldValuesFromAPI(List<TaskFieldValue> taskFieldValues, List<Map> selectedFields, Map<String, List<String>> taskIdsByBoxId) {
    Map<String, String> boxIdByTaskId = new HashMap<>();
    
    if (taskIdsByBoxId != null && !taskIdsByBoxId.isEmpty()) {
      // A task listed under several boxes ends up with whichever box is visited last, and HashMap
      // iteration order is unspecified.
      taskIdsByBoxId.forEach((boxId, taskIds) -> {
        taskIds.forEach(taskId -> {
          boxIdByTaskId.put(taskId, boxId);
        });
      });
    }

    return taskFieldValues.stream()
        .map(taskFieldValue -> {
          if (taskFieldValue.getFields() == null) {
            // selectedFields must have distinct ids here, because toMap throws
            // IllegalStateException on a repeated key.
            Map emptyFields = selectedFields.stream()
                .collect(Collectors.toMap(
                    selectedField -> selectedField.get("id").toString(),
                    selectedField -> new TaskFieldValueMap()
                ));

            return new TaskBoxFieldValues(
                taskFieldValue.getTaskId(),
                boxIdByTaskId.getOrDefault(taskFieldValue.getTaskId(), null),
                emptyFields
            );
          }

          Map<String, Map> fields = new HashMap<>();

          // Task fields are matched to selected fields by label, not by id, and stored under the
          // id of the first selected field with that label. Unselected fields are dropped.
          // Selected fields the task lacks are simply absent, unlike the null-fields branch above,
          // where they get empty values.
          taskFieldValue.getFields().stream()
              .filter(field -> selectedFields.stream()
                  .anyMatch(selectedField -> selectedField.get("label").equals(field.getName())))
              .forEach(field -> {
                String key = selectedFields.stream()
                    .filter(selectedField -> selectedField.get("label").equals(field.getName()))
                    .findFirst()
                    .map(selectedField -> selectedField.get("id").toString())
                    .orElse(null);
                // A non-null value that is not a Map throws ClassCastException.
                Map value = field.getValue() == null ? null : (Map)field.getValue();
                fields.put(key, value);
              });

          return new TaskBoxFieldValues(
              taskFieldValue.getTaskId(),
              boxIdByTaskId.getOrDefault(taskFieldValue.getTaskId(), null),
              fields
          );
        })
        .collect(Collectors.toList());
  }

  /**
   * Map Tasks in boxes API response to an array of taskIds grouped by boxId
   * 
   * @param tasksInBoxesResponse The API response containing tasks in boxes cargo data
   * @return A map where:
   *         - Key: boxId as String
   *         - Value: List of taskIds as Strings
   * @Example
   * Given a response with cargo containing one box "OPPORTUNITY-b7075cc9-575e-4512-98b0-24fff78839df" 
   * with one taskId "680602ebd00cd0f8c8f79db0", the result will be:
   * Map.of(
   *   "OPPORTUNITY-b7075cc9-575e-4512-98b0-24fff78839df",
   *   List.of("680602ebd00cd0f8c8f79db0")
   * )
   */
  public static Map<String, List<String>> taskIdsByBoxIdFromAPI(TasksInBoxesResponse tasksInBoxesResponse) {
    if (tasksInBoxesResponse == null || tasksInBoxesResponse.getCargo() == null || tasksInBoxesResponse.getCargo().getTaskInBoxes() == null) {
      return new HashMap<>();
    }
    
    Map<String, List<String>> taskIdsByBox = new HashMap<>();
    List<TasksInBox> tasksInBoxes = tasksInBoxesResponse.getCargo().getTaskInBoxes();

    for (TasksInBox taskInBox : tasksInBoxes) {
      String boxId = taskInBox.getBoxId();
      // Each box entry must carry a non-null task list.
      List<TasksInBoxValue> tasks = taskInBox.getTasks();
      // String.valueOf turns non-string ids into text, and a null id becomes "null".
      List<String> taskIds = tasks.stream()
          .map(task -> String.valueOf(task.getTaskId()))
          .collect(Collectors.toList());
      // A box id that appears twice keeps only the later task list.
      taskIdsByBox.put(boxId, taskIds);
    }

    return taskIdsByBox;
  }
}
