/*
 * Answers a search gadget by loading all flattened boxes from the controller, keeping those that
 * pass the config's box filters, and then returning either the filtered tasks of those boxes or
 * the boxes themselves with their field values attached. The config's "entityName" decides both
 * which config class is read and which of the two result shapes is returned. It needs
 * bigPictureController to have been set by init in the base class before getData runs.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture;

import com.cyrovik.dashboardhub.controllers.bigpicture.models.Box;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFlattened;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskBoxFieldValues;
import com.cyrovik.dashboardhub.controllers.bigpicture.utils.MappingUtils;
import com.cyrovik.dashboardhub.exceptions.BadRequestException;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.utils.BoxFilterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.utils.CommonUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.utils.TasksFilterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig.BQLSearchBoxConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig.BQLSearchConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig.BQLSearchTaskConfig;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BQLSearch extends BigPictureBaseGadgetRequester {
    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        try {
            BQLSearchConfig config = null;
            // The same entityName test is repeated below, so a task entity gets a
            // BQLSearchTaskConfig here, which the cast on the task path depends on.
            String entityName = (String) gadget.getConfig().getOtherConfig().get("entityName");
            if(CommonUtils.isTaskEntityType(entityName)) {
                config = GadgetRequesterUtils.getConfig(gadget, BQLSearchTaskConfig.class);
            } else {
                config = GadgetRequesterUtils.getConfig(gadget, BQLSearchBoxConfig.class);
            }

            List<BoxFlattened> boxFlatteneds = bigPictureController.getBoxesFlattened();
            List<BoxFlattened> filteredBoxFlatteneds = BoxFilterUtils.getFilteredBoxes(boxFlatteneds, config);

            // No matching boxes ends the request early with an empty list, before any field or
            // task lookup is made.
            if(filteredBoxFlatteneds.isEmpty()) return new ArrayList<>();

            List<String> boxIds = filteredBoxFlatteneds.stream().map(Box::getId).collect(Collectors.toList());
            List<String> configFieldIds = config.getColumnsAndFields();
            // The configured column and field ids, minus those
            // MappingUtils.removeEntityFieldsFromList strips, are the ids requested from the
            // controller on both paths.
            List<String> configFieldIdsWithoutEntitiesIds = MappingUtils.removeEntityFieldsFromList(configFieldIds);

            // Tasks entity type check
            if(CommonUtils.isTaskEntityType(entityName)) {
                BQLSearchTaskConfig taskConfig = (BQLSearchTaskConfig) config;
                List<Map> taskFields = bigPictureController.getTaskFields();
                List<String> filterTaskNames = taskConfig.getTaskFilterFieldNames();
                List<String> filterTaskIds = CommonUtils.getFieldIdsByName(taskFields, filterTaskNames);
                // Copied into a new list so that adding the filter field ids does not change
                // configFieldIdsWithoutEntitiesIds.
                List<String> taskFieldIds = new LinkedList<>(configFieldIdsWithoutEntitiesIds);
                taskFieldIds.addAll(filterTaskIds);
                // Drops duplicates while keeping first-seen order, e.g. columns [a, b] plus filter
                // fields [b, c] become [a, b, c].
                taskFieldIds = taskFieldIds.stream().distinct().collect(Collectors.toList());
                Map taskFilters = taskConfig.getTaskFilters();

                // Fails with a 400 when neither the columns nor the task filter names yield any
                // field id.
                if(taskFieldIds.isEmpty()) throw new BadRequestException(400, "No task fields found");

                List<TaskBoxFieldValues> allTasks = bigPictureController.getTaskFieldsValues(boxIds, taskFieldIds);
                // taskFields is passed on because the task filters look up field ids by field name
                // in it.
                List<TaskBoxFieldValues> allTasksFiltered = TasksFilterUtils.getFilteredTasks(allTasks, taskFilters, taskFields);

                return allTasksFiltered;
            }

            Map<String, Map<String, Map>> rawBoxValueByFieldIdByBoxId = bigPictureController.getBoxFieldValues(boxIds, configFieldIdsWithoutEntitiesIds);

            return filteredBoxFlatteneds.stream().map(filteredBox -> {
                Map fields = rawBoxValueByFieldIdByBoxId.get(filteredBox.getId());
                // Sets the fields on the box object itself; a box with no entry in the map gets
                // null fields.
                filteredBox.setFields(fields);
                return filteredBox;
            }).collect(Collectors.toList());
        } catch (BadRequestToSourceException btse) {
            throw btse;
        } catch (BadRequestException bre) {
            throw bre;
        } catch (Exception e) {
            // The two bad-request exception types keep their type through the catches above; any
            // other exception is logged and wrapped in a RuntimeException.
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }



}
