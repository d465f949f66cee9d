/*
 * Builds per-agent workload data for a service desk gadget. getWorkLoadData first resolves the
 * instance fields and the queue or filter JQL. getIssues then runs one query per configured SLA
 * entry, returning issues whose SLA cycle completed since the range start and whose group-by field
 * is set. setSlaIssues keys those lists by SLA name, and a separate query fills "totals" with
 * every issue created or updated in the range. The group-by field defaults to "assignee" and is
 * per-instance state; it must match a field id on the instance, or getIssues fails with a 400
 * error.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.JSMDataUtil2;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.AgentWorkloadConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentWorkload extends JSMMultiproject {
    private static final Logger log = LoggerFactory.getLogger(AgentWorkload.class);

    /**
     * Always requested for the totals query. It is copied into an ArrayList before anything is
     * added, because Arrays.asList returns a fixed-size list that rejects add.
     */
    private static final List DEFAULT_FIELDS = Arrays.asList("resolution", "assignee", "status");

    private String groupByField = "assignee";

    /**
     * A null or empty value is only logged, and the previous group-by field stays in effect.
     */
    void setTargetGroupByField(String groupByField) {
        if(groupByField != null && !groupByField.isEmpty()) {
            this.groupByField = groupByField;
        } else {
            log.warn(String.format("Invalid value for AgentWorkload gadget - %s", groupByField));
        }
    }

    /**
     * Returns one issue list per entry of config.getSlaFields(), in the same order, which
     * setSlaIssues relies on.
     */
    protected List getIssues(AgentWorkloadConfig config, List<Field> fields, String dateStr, String queuesJql) {

        // The group-by field is looked up by id, but its first JQL clause name is what goes into
        // the query.
        Field groupByFieldDefinition = fields.stream()
                .filter(f -> f.getId().equals(groupByField))
                .findFirst()
                .orElse(null);
        if(groupByFieldDefinition == null) {
            throw new DhUserException(400, "INVALID_FIELD", "Group by field " + groupByField + " not found");
        }
        String groupByFieldClauseName = ((List<String>) groupByFieldDefinition.getOtherFields().get("clauseNames")).get(0);

        List _issues = config.getSlaFields()
                .stream().map(slaField -> {

                   // Several instance fields can share the SLA field's name. Each one gets its own
                   // clause, and the clauses are joined with OR. With clause names cf[1] and
                   // cf[2], the result is "cf[1] = completed() AND ... OR cf[2] = completed() AND
                   // ...". Each clause repeats the date and queue conditions.
                   List<Field> matchingFields = JiraDataUtils.getFieldsWithSameName(String.valueOf((Object) slaField.get(0)), fields);

                   String jqlParam =  matchingFields
                           .stream()

                           .map(matchingField -> {
                               String name = ((List<String>)matchingField.getOtherFields().get("clauseNames")).get(0);
                               String _jql = String.format("%s = completed() AND updatedDate >= '%s' AND '%s' IS NOT NULL AND (%s)", name, dateStr, groupByFieldClauseName, queuesJql);
                               return _jql;
                           })
                           .collect(Collectors.joining(" OR "));

                   // A field's key is preferred over its id when naming the fields to return.
                   List<String> requiredFields = matchingFields
                           .stream()
                           .map(matchingField -> matchingField.getKey() != null? matchingField.getKey() : matchingField.getId())
                           .collect(Collectors.toList());

                   // The group-by field is requested so the returned issues can be grouped per
                   // agent.
                   requiredFields.add(groupByField);

                   return execJQLwithFilterFields(jqlParam, requiredFields, fields, null, null, null, null).getIssues();
                })
                .collect(Collectors.toList());
        return _issues;
    }

    /**
     * Pairs each SLA entry with the list at the same index of _issues. If two entries share the
     * same first element, the later one overwrites the earlier one in the map.
     */
    protected void setSlaIssues(AgentWorkloadConfig config, Map issues, List _issues) {
        int i = 0 ;
        for (List slaField : config.getSlaFields()) {
            issues.put(slaField.get(0), _issues.get(i));
            i++;
        }
    }

    /**
     * DhUserException and BadRequestToSourceException propagate unchanged. Any other failure is
     * logged and rethrown as a 500 DhUserException carrying the original message.
     */
    public Object getWorkLoadData(AgentWorkloadConfig config) {
        try {
            Map result = new HashMap();
            Map issues = new HashMap();

            List requiredFields = new ArrayList(DEFAULT_FIELDS);
            if(groupByField != null && !groupByField.isEmpty()) {
                requiredFields.add(groupByField);
            }

            List<Field> fields = getFields();

            Map jqlQueuesMap = getJqlQueues(config);

            String dateStr = JSMDataUtil2.getDateAsString(config.getTimeRange());

            // The SLA queries and the totals query share the same date string and queue JQL, so
            // both cover the same scope.
            List _issues = getIssues(config, fields, dateStr, (String) jqlQueuesMap.get("jql"));
            setSlaIssues(config, issues, _issues);

            List totals = getQueueIssuesByTimeRange(dateStr, (String) jqlQueuesMap.get("jql"), requiredFields, fields);
            issues.put("totals", totals);

            // The result has this shape: "issues" maps each SLA name, plus "totals", to an issue
            // list, and "queues" holds the queue definitions, which are empty in JQL-filter mode.
            result.put("issues", issues);
            result.put("queues", jqlQueuesMap.get("queues"));

            return result;
        } catch (DhUserException userException) {
            throw userException;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Problems getting workload data", e);
            throw new DhUserException(500, "WORKLOAD_DATA_ERROR", "Problems getting data: " + e.getMessage());
        }
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        AgentWorkloadConfig config = GadgetRequesterUtils.getConfig(gadget, AgentWorkloadConfig.class);
        return getWorkLoadData(config);
    }
}
