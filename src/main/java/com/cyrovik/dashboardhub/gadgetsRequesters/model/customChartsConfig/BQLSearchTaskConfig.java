/*
 * The task variant of the BQL search config: it extends the box variant with task filter criteria.
 * These are a search term, statuses, assignees and start and end dates held as strings.
 * getTaskFilters packs every criterion into a keyed map, with unset ones as null values.
 * getTaskFilterFieldNames lists only the field names whose criteria are actually set. Both methods
 * only read the same fields, so they can be called in any order.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class BQLSearchTaskConfig extends BQLSearchBoxConfig {

    // This private field hides the box class's private entityName. Each class sees only its own
    // constant.
    private final String entityName = "task";

    private String taskSearchTerm;
    private List<String> taskStatuses;
    private List<String> taskAssignees;
    private String taskMinStartDate;
    private String taskMaxEndDate;

    public String getTaskSearchTerm() {
        return taskSearchTerm;
    }

    public void setTaskSearchTerm(String taskSearchTerm) {
        this.taskSearchTerm = taskSearchTerm;
    }

    public List<String> getTaskStatuses() {
        return taskStatuses;
    }

    public void setTaskStatuses(List<String> taskStatuses) {
        this.taskStatuses = taskStatuses;
    }

    public List<String> getTaskAssignees() {
        return taskAssignees;
    }

    public void setTaskAssignees(List<String> taskAssignees) {
        this.taskAssignees = taskAssignees;
    }

    public String getTaskMinStartDate() {
        return taskMinStartDate;
    }

    public void setTaskMinStartDate(String taskMinStartDate) {
        this.taskMinStartDate = taskMinStartDate;
    }

    public String getTaskMaxEndDate() {
        return taskMaxEndDate;
    }

    public void setTaskMaxEndDate(String taskMaxEndDate) {
        this.taskMaxEndDate = taskMaxEndDate;
    }

    // The map always has all four keys, even when the criteria are unset. BY_DATE_RANGE holds a
    // nested map with minStartDate and maxEndDate, and either may be null. The maps are raw types,
    // so callers must cast the values.
    public Map getTaskFilters() {
        Map filters = new HashMap();
        filters.put("BY_SEARCH_TERM", this.taskSearchTerm);
        filters.put("BY_STATUS", this.taskStatuses);
        filters.put("BY_ASSIGNEE", this.taskAssignees);
        Map dateRange = new HashMap();
        dateRange.put("minStartDate", this.taskMinStartDate);
        dateRange.put("maxEndDate", this.taskMaxEndDate);
        filters.put("BY_DATE_RANGE", dateRange);
        return filters;
    }
    // A string that is blank after trimming counts as unset, as does an empty list. Names are
    // added in a fixed order. Example: term " ABC ", statuses [], assignees ["x"] and null dates
    // give ["key","summary","assignee"].
    public List<String> getTaskFilterFieldNames() {
        List<String> fieldNames = new ArrayList<>();
        // A non-blank search term adds two names, "key" and "summary".
        if (taskSearchTerm != null && !taskSearchTerm.trim().isEmpty()) {
            fieldNames.add("key");
            fieldNames.add("summary");
        }
        if (taskStatuses != null && !taskStatuses.isEmpty()) {
            fieldNames.add("status");
        }
        if (taskAssignees != null && !taskAssignees.isEmpty()) {
            fieldNames.add("assignee");
        }
        if (taskMinStartDate != null && !taskMinStartDate.trim().isEmpty()) {
            fieldNames.add("startDate");
        }
        if (taskMaxEndDate != null && !taskMaxEndDate.trim().isEmpty()) {
            fieldNames.add("endDate");
        }
        return fieldNames;
    }
}
