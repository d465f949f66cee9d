/*
 * Loads epics and the issues under each one for an epic progress gadget. getData resolves the
 * instance's fields and the configured start and end date fields. It fetches up to 300 epics that
 * match the configured filter JQL and entity type. If any are found, a second search finds issues
 * linked to them through the epic link field or through parent. Each issue is attached to its
 * epic's "issues" list, so the returned epic maps are changed in place; source request errors pass
 * through and others are wrapped.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Filter;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraSprintDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JqlUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpicProgress extends JiraBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(EpicProgress.class);

    /**
     * Passed as maxResults with loadAll false, so at most this many epics come back for a gadget.
     */
    static final Integer MAX_EPICS = 300;
    static final String DEFAULT_EPIC_LINK_FIELD_NAME = "Epic Link";
    static final List<String> DEFAULT_EPIC_FIELDS = Arrays.asList(new String[]{"status", "id", "duedate", "summary"});
    static final List<String> DEFAULT_ISSUE_FIELDS = Arrays.asList(new String[]{"status", "id", "parent"});

    /**
     * Matches either the untranslated or the displayed name, ignoring case, so instances with
     * translated field names still find it. Throws a 400 DhUserException when neither matches.
     */
    protected Field getEpicLinkField() throws Exception {
        List<Field> fieldList = this.getFields();
        return fieldList.stream().filter((field) -> {
            return "Epic Link".equalsIgnoreCase(field.getUntranslatedName()) || "Epic Link".equalsIgnoreCase(field.getName());
        }).findAny().orElseThrow(() -> {
            return new DhUserException(400, "INVALID_INSTANCE", "Epic Link Field is not present. This may occur if Jira Software is not installed.");
        });
    }

    protected String getEpicLinkFieldClauseName(Field epicLinkField) {
        // The field's clauseNames entry must be a non-empty list, because only its first clause
        // name is used.
        List<String> clauseNames = (List) epicLinkField.getOtherFields().get("clauseNames");
        return clauseNames.get(0);
    }

    /**
     * On any failure it logs a warning and falls back to the literal "Epic Link" instead of
     * propagating the error.
     */
    protected String getEpicLinkFieldClauseName() {
        try {
            Field epicLinkField = this.getEpicLinkField();
            return this.getEpicLinkFieldClauseName(epicLinkField);
        } catch (Exception e) {
            log.warn("Something went wrong getting the epic clauseName. Returning the default one.", e);
            return "Epic Link";
        }
    }


    List<Map> getEpics(EpicProgressConfig config, List<String> extraFields, List<Field> instanceFields) {
        // Copied into a LinkedList because the Arrays.asList default cannot grow.
        List<String> fields = new LinkedList(DEFAULT_EPIC_FIELDS);
        if (extraFields != null) {
            fields.addAll(extraFields);
        }

        // Drops null and duplicate names, so an extra field that repeats a default such as summary
        // is requested once.
        fields = fields.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Filter filter = config.getFilter();
        String partialJql = filter.getJql();
        String entityType = config.getEntityType();
        // Restricts the query to the configured issue type; for example, Epic gives issuetype =
        // "Epic", which is joined to the filter's JQL with AND.
        String entityTypeClause = String.format("issuetype = \"%s\"", entityType);
        String jql = JqlUtils.appendToJql(partialJql, entityTypeClause, "AND");
        Map<String, Object> extraOpts = new HashMap();
        extraOpts.put("maxResults", MAX_EPICS);
        extraOpts.put("loadAll", false);
        return execJQLwithFilterFields(jql, fields, instanceFields, null, null, extraOpts, "").getIssues();
    }

    /**
     * Precondition: epics must be non-empty, because an empty list would produce "in ()" in the
     * JQL; getData returns early in that case. Every epic gets an "issues" list, even when no
     * issue matches it.
     */
    void populateWithIssues(List<Map> epics, List<String> metric, List<Field> instanceFields, List<Field> customDateFields) throws Exception {
        Field epicLinkField = this.getEpicLinkField();
        String epicLinkFieldName = this.getEpicLinkFieldClauseName(epicLinkField);
        List<String> fields = new LinkedList(DEFAULT_ISSUE_FIELDS);
        // Requests the epic link field by its id so that each returned issue carries the value
        // read below.
        fields.add(epicLinkField.getId());
        if (metric != null) {
            fields.addAll(JiraSprintDataUtils.extractFieldsNamesFromMetric(metric));
        }
        if (customDateFields != null) {
            fields.addAll(customDateFields.stream().map(Field::getId).collect(Collectors.toList()));
        }
        String epicsClause = epics.stream().map((epic) -> {
            return (String) epic.get("key");
        }).collect(Collectors.joining(","));
        // Keys EP-1 and EP-2 with clause name Epic Link give "Epic Link" in (EP-1,EP-2) OR parent
        // in (EP-1,EP-2).
        String jql = String.format("\"%s\" in (%s) OR parent in (%s)", epicLinkFieldName, epicsClause, epicsClause);
        List<Map> issues = execJQLwithFilterFields(jql, fields, instanceFields, null, null, null, null).getIssues();
        // Maps each epic key to the same list object stored on the epic, so adding to the list
        // here fills the epic directly.
        Map<String, List> epicKeysAndIssues = new HashMap();
        epics.forEach((epic) -> {
            LinkedList epicIssues = new LinkedList();
            epic.put("issues", epicIssues);
            epicKeysAndIssues.put((String)epic.get("key"), epicIssues);
        });
        issues.stream().forEach((issue) -> {
            Map<String, ?> issueFields = (Map)issue.get("fields");
            Map parent = (Map)issueFields.get("parent");
            String epicLink = (String)issueFields.get(epicLinkField.getId());
            // The parent key wins over the epic link value. Issues whose key is not one of the
            // fetched epics are skipped.
            String key = parent != null ? (String)parent.get("key") : epicLink;
            List siblings = epicKeysAndIssues.get(key);
            if (siblings != null) {
                siblings.add(issue);
            }
        });
    }

    /**
     * Looks up the configured start and end date field ids among the instance fields. Blank ids
     * and ids with no matching field are skipped, so the result holds zero, one or two fields.
     */
    private List<Field> getDateFields(EpicProgressConfig config,  List<Field> instanceFields){
        List<Field> dateFields = new ArrayList<>();
        if (config.getStartDateField() != null && !config.getStartDateField().isEmpty()) {
            Field startDateField = (Field) instanceFields.stream()
                    .filter(field -> field.getId().equals(config.getStartDateField())).findFirst().orElse(null);
            if (startDateField != null)
                dateFields.add(startDateField);
        }
        if (config.getEndDateField() != null && !config.getEndDateField().isEmpty()) {
            Field endDateField = (Field) instanceFields.stream()
                    .filter(field -> field.getId().equals(config.getEndDateField())).findFirst().orElse(null);
            if (endDateField != null)
                dateFields.add(endDateField);
        }
        return dateFields;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        EpicProgressConfig config = GadgetRequesterUtils.getConfig(gadget, EpicProgressConfig.class);
        Map<String, Object> responseObj = new HashMap();

        try {
            List<Field> instanceFields = this.getFields();
            List<Field> dateFields = getDateFields(config, instanceFields);
            List<Map> epics = this.getEpics(config, extraParams, instanceFields);
            // With no epics, the issue search is skipped and an empty epics list is returned.
            if (epics.isEmpty()) {
                responseObj.put("epics", new ArrayList());
                return responseObj;
            } else {
                this.populateWithIssues(epics, config.getMetric(), instanceFields, dateFields);
                responseObj.put("epics", epics);
                return responseObj;
            }
        } catch (BadRequestToSourceException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }


}
