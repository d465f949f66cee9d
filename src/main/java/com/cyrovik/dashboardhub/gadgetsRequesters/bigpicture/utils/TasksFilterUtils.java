/*
 * Filters a list of task field values by a filter map, keeping a task only if it passes the
 * search-term, assignee, status and date-range checks in turn. Tasks hold values keyed by field
 * id, so each check finds the id of a named field (summary, key, assignee, status, startDate,
 * endDate) in taskFields and reads one key of that field's entry in the task. A check whose key is
 * absent from the filter map keeps every task.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.utils;

import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskBoxFieldValues;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class TasksFilterUtils {
    public static final String KEY_BY_TASK_SEARCH_TERM = "BY_SEARCH_TERM";
    public static final String KEY_BY_TASK_STATUS = "BY_STATUS";
    public static final String KEY_BY_TASK_ASSIGNEE = "BY_ASSIGNEE";
    public static final String KEY_BY_TASK_DATE_RANGE = "BY_DATE_RANGE";

    public static List<TaskBoxFieldValues> getFilteredTasks(List<TaskBoxFieldValues> allTasks, Map<String, Object> taskFilters, List<Map> taskFields) {
        return allTasks
                .stream()
                .filter(task -> filterBySearchTermTask(task, taskFilters, taskFields))
                .filter(task -> filterByAssigneeTask(task, taskFilters, taskFields))
                .filter(task -> filterByStatusTask(task, taskFilters, taskFields))
                .filter(task -> filterByDateRangeTask(task, taskFilters, taskFields))
                .collect(Collectors.toList());
    }

    private static boolean filterByDateRangeTask(TaskBoxFieldValues task, Map<String, Object> taskFilters, List<Map> taskFields) {
        if (!taskFilters.containsKey(KEY_BY_TASK_DATE_RANGE)) return true;
        Map<String, String> dateRange = (Map<String, String>) taskFilters.get(KEY_BY_TASK_DATE_RANGE);

        // Unlike the box filter, the bounds are read from minStartDate and maxEndDate; with
        // neither set the task is kept without any field lookup.
        if (dateRange == null || (CommonUtils.isEmpty(dateRange.get("minStartDate")) && CommonUtils.isEmpty(dateRange.get("maxEndDate")))) {
            return true;
        }

        String startDateId = getFieldIdByName(taskFields, "startDate").orElse(null);
        String endDateId = getFieldIdByName(taskFields, "endDate").orElse(null);

        // Both date fields must exist in taskFields even if only one bound is set, otherwise every
        // task is dropped.
        if (startDateId == null || endDateId == null) {
            return false;
        }

        Date filterStartDate = CommonUtils.parseDate(dateRange.get("minStartDate"));
        Date filterEndDate = CommonUtils.parseDate(dateRange.get("maxEndDate"));

        String startDateValue = getTaskFieldValue(task, startDateId, "value");
        String endDateValue = getTaskFieldValue(task, endDateId, "value");

        Date taskStartDate = CommonUtils.parseDate(startDateValue);
        Date taskEndDate = CommonUtils.parseDate(endDateValue);

        // Inclusive bounds: a task starting exactly at filterStartDate matches, while a task date
        // that parses to null fails any bound that is set.
        boolean matchesStartDate = filterStartDate == null || (taskStartDate != null && !taskStartDate.before(filterStartDate));
        boolean matchesEndDate = filterEndDate == null || (taskEndDate != null && !taskEndDate.after(filterEndDate));

        return matchesStartDate && matchesEndDate;
    }

    private static boolean filterByStatusTask(TaskBoxFieldValues task, Map<String, Object> taskFilters, List<Map> taskFields) {
        if(!taskFilters.containsKey(KEY_BY_TASK_STATUS)) return true;

        String statusId = getFieldIdByName(taskFields, "status").orElse(null);
        // Checked before the status list, so a present but empty status filter still drops every
        // task when no status field exists.
        if (statusId == null) return false;

        List<String> statuses = Optional.ofNullable((List<String>) taskFilters.get(KEY_BY_TASK_STATUS))
                .orElse(Collections.emptyList())
                .stream()
                .map(String::toLowerCase)
                .collect(Collectors.toList());

        if (statuses.isEmpty()) return true;

        // Both the filter values and the task's status "id" are lowercased, so "DONE" in the
        // filter matches a task status id of "done".
        String statusTaskValue = getTaskFieldValue(task, statusId, "id").toLowerCase();
        return statuses.contains(statusTaskValue);
    }


    private static boolean filterByAssigneeTask(TaskBoxFieldValues task, Map<String, Object> taskFilters, List<Map> taskFields) {
        if (!taskFilters.containsKey(KEY_BY_TASK_ASSIGNEE)) return true;

        String assigneeId = getFieldIdByName(taskFields, "assignee").orElse(null);
        // As with status, a missing assignee field drops the task even when the assignee list is
        // empty.
        if (assigneeId == null) return false;

        List<String> assignees = (List<String>) taskFilters.get(KEY_BY_TASK_ASSIGNEE);

        if (assignees == null || assignees.isEmpty()) return true;

        String assigneeTaskValue = getTaskFieldValue(task, assigneeId, "id");
        // A task with no assignee id reads as an empty string, which is turned into null so that a
        // null entry in the filter list selects unassigned tasks.
        return assignees.contains(assigneeTaskValue.equals("") ? null : assigneeTaskValue);
    }


    private static boolean filterBySearchTermTask(TaskBoxFieldValues task, Map<String, Object> taskFilters, List<Map> taskFields) {
        if(!taskFilters.containsKey(KEY_BY_TASK_SEARCH_TERM)) return true;

        String searchTerm = Optional.ofNullable((String) taskFilters.get(KEY_BY_TASK_SEARCH_TERM)).orElse("").trim().toLowerCase();
        if (searchTerm.isEmpty()) return true;

        String summaryId = getFieldIdByName(taskFields, "summary").orElse(null);
        String keyId = getFieldIdByName(taskFields, "key").orElse(null);

        // The task is dropped only when neither summary nor key exists in taskFields.
        if (summaryId == null && keyId == null) return false;

        // The summary field's text is read from its "summary" key and the key field's from
        // "value"; either one matching as a case-insensitive substring keeps the task.
        String summaryValue = getTaskFieldValue(task, summaryId, "summary").toLowerCase();
        String keyValue = getTaskFieldValue(task, keyId, "value").toLowerCase();
        return summaryValue.contains(searchTerm) || keyValue.contains(searchTerm);
    }

    private static Optional<String> getFieldIdByName(List<Map> taskFields, String fieldName) {
        // Returns the id of the first field whose "name" equals fieldName, as a string; duplicate
        // names resolve to the first.
        return taskFields.stream()
                .filter(field -> fieldName.equals(field.get("name")))
                .map(field -> field.get("id").toString())
                .findFirst();
    }

    private static String getTaskFieldValue(TaskBoxFieldValues task, String fieldId, String fieldKey) {
        // Missing field entries and missing keys both become an empty string, so callers can
        // lowercase and compare the result directly.
        return Optional.ofNullable((Map) task.getFields().get(fieldId))
                .map(field -> field.get(fieldKey))
                .map(Object::toString)
                .orElse("");
    }
}
