/*
 * Turns a gadget config into one JQL scope plus the queue definitions behind it. If the config is
 * a JQLFilterConfig with useJQL set, its own JQL is used and no queues are returned. Otherwise,
 * each configured project/queue pair is fetched, and the queues' JQL strings are joined with OR.
 * Subclasses wrap the "jql" value in parentheses and AND it with their own conditions.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.JQLFilterConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.JSMMultiprojectConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JqlUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JSMMultiproject extends JSMBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(JSMMultiproject.class);

    /**
     * Matches issues that were either created or updated on or after dateStr. The same date string
     * fills both conditions.
     */
    protected List getQueueIssuesByTimeRange(String dateStr, String queueJQL, List fields, List<Field> instanceFields) {
        String jql = String.format("(created >= '%s' OR updatedDate >= '%s') AND (%s)", dateStr, dateStr, queueJQL);
        return execJQLwithFilterFields(jql, fields, instanceFields, null, null, null, null).getIssues();
    }

    /**
     * If fetching any single queue fails, the whole list fails with a RuntimeException that wraps
     * the cause.
     */
    protected List<Map> getQueues(JSMMultiprojectConfig config) {
        List<Map> queues = config.getProjectsQueues().stream().map(projectQueue -> {
            try {
                String projectId = (String) projectQueue.get("project");
                String queueId = (String) projectQueue.get("queue");
                String serviceDeskId = (String) projectQueue.get("serviceDeskId");

                return getQueue(projectId, queueId, serviceDeskId);

            } catch (Exception e) {
                throw new RuntimeException("Problems getting data", e);
            }
        }).collect(Collectors.toList());
        return queues;
    }

    /**
     * The map always holds "jql" and "queues". A LinkedHashMap keeps that insertion order.
     */
    protected Map getJqlQueues(JSMMultiprojectConfig config) {
        Map jqlQueuesMap = new LinkedHashMap();

        if(config instanceof JQLFilterConfig) {
            JQLFilterConfig jqlFilterConfig = (JQLFilterConfig) config;
            // A null useJQL counts as false and falls through to queue mode.
            if (jqlFilterConfig.getUseJQL() != null && jqlFilterConfig.getUseJQL()) {
                jqlQueuesMap.put("jql",  JqlUtils.getJQLwithoutOrderBy(jqlFilterConfig.getJql()));
                jqlQueuesMap.put("queues", new LinkedList());
                return jqlQueuesMap;
            }
        }

        // A config with a single project and queue is converted into list form first. This changes
        // the passed config, so getQueues can iterate getProjectsQueues.
        if (config.getProjectsQueues() == null) {
            config.setProjectQueue(config.getProject(), config.getQueue(), config.getServiceDeskId());
        }
        List<Map> queues = getQueues(config);

        // Each queue's JQL passes through getJQLwithoutOrderBy before the OR join. For example,
        // "project = A ORDER BY created" and "project = B" give "project = A OR project = B".
        String queuesJql = queues.stream()
                .map(q -> JqlUtils.getJQLwithoutOrderBy(q.get("jql").toString()))
                .collect(Collectors.joining(" OR "));

        jqlQueuesMap.put("jql", queuesJql);
        jqlQueuesMap.put("queues", queues);
        return jqlQueuesMap;
    }

    @Override
    public abstract Object getData(GadgetModel gadget, List<String> extraParams);
}
