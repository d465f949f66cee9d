/*
 * Parses BigPicture answers with a plain Jackson ObjectMapper and passes them through
 * MappingUtils. Task field values are joined to boxes through a task-to-box index and keyed by the
 * ids of the selected fields. A box hierarchy is flattened into a list whose children point at
 * their parent's id. Dates are read with CommonUtils.parseDate.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFlattened;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxHierarchyResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskBoxFieldValues;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskFieldsValuesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TasksInBoxesResponse;
import com.cyrovik.dashboardhub.controllers.bigpicture.utils.MappingUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.utils.CommonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BigPictureModelsTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void taskValuesAnswerIsKeyedByBoxAndSelectedFieldId() throws Exception {
        // Box B1 holds task T1; this answer becomes the task-to-box index.
        TasksInBoxesResponse inBoxes = mapper.readValue("{\"status\":\"OK\",\"cargo\":{\"taskInBoxes\":"
                + "[{\"boxId\":\"B1\",\"tasks\":[{\"taskId\":\"T1\",\"name\":\"x\"}]}]}}", TasksInBoxesResponse.class);
        // T1 has two fields: Status, whose value is an object with id 10, and Other, whose value
        // is null.
        TaskFieldsValuesResponse values = mapper.readValue("{\"status\":\"OK\",\"cargo\":{\"taskFields\":"
                + "[{\"taskId\":\"T1\",\"key\":\"K\",\"fields\":[{\"name\":\"Status\",\"type\":\"s\","
                + "\"value\":{\"id\":\"10\",\"value\":\"Done\"}},{\"name\":\"Other\",\"value\":null}]}]}}",
                TaskFieldsValuesResponse.class);
        // A selected field is a map with an id and a label; here id 7 is chosen for the field
        // named Status.
        Map<String, Object> status = new HashMap<>();
        status.put("id", 7);
        status.put("label", "Status");

        // Each task's fields are matched by name against the selected labels and stored under the
        // selected id, and the box comes from taskIdsByBoxIdFromAPI.
        List<TaskBoxFieldValues> tasks = MappingUtils.mapTaskFieldValuesFromAPI(values.getCargo().getTasksFields(),
                Collections.singletonList(status), MappingUtils.taskIdsByBoxIdFromAPI(inBoxes));

        assertEquals(1, tasks.size());
        assertEquals("B1", tasks.get(0).getBoxId());
        // Other is not selected and is dropped; the integer id 7 becomes the key "7".
        assertEquals(Collections.singleton("7"), tasks.get(0).getFields().keySet());
        // The stored value is the field's value object from the answer, so its id "10" is still
        // readable.
        assertEquals("10", ((Map) tasks.get(0).getFields().get("7")).get("id"));
    }

    @Test
    public void boxHierarchyAnswerIsFlattenedWithDatesReadable() throws Exception {
        // Root R has one child A, which has a start date but no end date.
        BoxHierarchyResponse hierarchy = mapper.readValue("{\"status\":\"OK\",\"cargo\":{\"boxId\":\"R\","
                + "\"boxName\":\"Root\",\"boxChildren\":[{\"boxId\":\"A\",\"boxName\":\"Alpha\",\"boxTypeId\":\"T\","
                + "\"boxStatus\":\"S\",\"boxStartDate\":\"2024-01-31T00:00:00\"}]}}", BoxHierarchyResponse.class);

        // The root comes first and its child second, so two entries come back.
        List<BoxFlattened> boxes = MappingUtils.flatBoxChildren(hierarchy.getCargo());

        assertEquals(2, boxes.size());
        BoxFlattened child = boxes.get(1);
        // The child keeps its id, name, type and status, and takes the root's id R as its parent.
        assertEquals(Arrays.asList("A", "Alpha", "T", "S", "R"), Arrays.asList(child.getId(), child.getName(),
                child.getTypeId(), child.getStatusId(), child.getParentId()));
        // The date-time string reads as midnight of the same day in the default time zone, equal
        // to parsing the bare date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-31"), CommonUtils.parseDate(child.getStartDate()));
        // A missing end date parses to null rather than failing.
        assertNull(CommonUtils.parseDate(child.getEndDate()));
    }
}
