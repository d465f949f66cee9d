/*
 * Declares read operations over box and task data: field definitions, types, statuses, colours and
 * task fields as lists of maps, the box hierarchy as a tree or a flattened list, field values for
 * chosen boxes and fields, and a working scheme.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture;

import com.cyrovik.dashboardhub.controllers.bigpicture.models.Box;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFlattened;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskBoxFieldValues;

import java.util.List;
import java.util.Map;

public interface BigPictureController {

    List<Map> getBoxFields();

    List<Map> getBoxTypes();

    List<Map> getBoxStatuses();

    Box getBoxesTree();

    List<BoxFlattened> getBoxesFlattened();

    Map<String,Map<String, Map>> getBoxFieldValues(List<String> boxIds , List<String> fieldIds) throws Exception;
    
    List<Map> getColors();

    List<Map> getTaskFields();

    List<TaskBoxFieldValues> getTaskFieldsValues(List<String> boxIds , List<String> fieldIds) throws Exception;

    Map getWorkingScheme();
}
