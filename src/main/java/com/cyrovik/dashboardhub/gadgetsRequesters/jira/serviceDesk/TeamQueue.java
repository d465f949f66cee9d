/*
 * Fetches the issues of a team queue for a gadget, taking the JQL and fields either straight from
 * the config or from a stored queue found by project, queue and service desk id. The JQL is
 * rebuilt from an optional updated-date clause and the queue's condition, and any ORDER BY is
 * moved to the end. One search then runs with names and renderedFields expanded plus the extra
 * expansions derived from the requested fields. getData returns the queue description and the
 * issues under the keys "queue" and "issues".
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.JSMDataUtil2;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.JQLFilterConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.TeamQueueConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JqlUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeamQueue extends JSMBaseGadgetRequester {

    private static final Logger log = LoggerFactory.getLogger(TeamQueue.class);

    private static final List<String> JQL_EXPAND = Arrays.asList("names", "renderedFields");

    /**
     * Per-instance copy of JQL_EXPAND, so the shared constant list is never the one being
     * extended.
     */
    private List<String> myExpand;

    public TeamQueue() {
        super();
        this.myExpand = new LinkedList<>(JQL_EXPAND);
    }

    protected Map getQueueAndIssues(TeamQueueConfig config, List<Field> instanceFields) throws Exception {
        Map queueIssuesMap = new LinkedHashMap();
        JQLFilterConfig jqlFilterConfig = config;
        String jql = null;
        List fields = null;
        Map queue = new LinkedHashMap();
        // A null useJQL counts as false and selects the stored-queue branch; in JQL mode the
        // returned queue map holds only the configured fields.
        if(jqlFilterConfig.getUseJQL() != null && jqlFilterConfig.getUseJQL()) {//jql mode
            jql = jqlFilterConfig.getJql();
            fields = config.getFields();
            queue.put("fields", config.getFields());//set config fields
        }
        else {
            // The stored queue must carry a "jql" entry, since toString on a missing one throws,
            // and getData wraps that as a RuntimeException.
            queue = getQueue(config.getProject(), config.getQueue(), config.getServiceDeskId());
            jql = queue.get("jql").toString();
            fields = (List) queue.get("fields");
        }

        String orderBy = "";
        List<String> clauses = new LinkedList<>();
        //add time range filter if is asked
        if(config.getTimeRange() != null) {//Time range filter applies to the 'updated' field
            String dateFrom = JSMDataUtil2.getDateAsString(config.getTimeRange());
            clauses.add(String.format("updatedDate >= '%s'", dateFrom));
        }
        //get component jql
        if(jql != null && !jql.trim().isEmpty()) {
            // Index 0 holds the condition and index 1 the order clause; wrapping the condition in
            // parentheses stops its OR terms from escaping the AND with the date clause.
            String[] jqlBreakdown = JqlUtils.getJQLandOrderBy(jql);
            clauses.add(String.format("(%s)", jqlBreakdown[0]));
            orderBy = jqlBreakdown[1];
        }
        //gather clauses
        String finalJQL = clauses.stream().collect(Collectors.joining(" AND "));
        if(!orderBy.isEmpty()) {
            finalJQL = String.format("%s %s", finalJQL, orderBy);//order by is the last always
        }

        // Expansions needed by the requested fields are computed from the instance field list and
        // appended after names and renderedFields.
        List<String> extraExpand = calculateExtraExpand(instanceFields, fields);
        List issues = execJQLwithFilterFields(finalJQL, fields, instanceFields, Stream.concat(myExpand.stream(), extraExpand.stream()).collect(Collectors.toList()), null, null, null).getIssues();

        queueIssuesMap.put("queue", queue);
        queueIssuesMap.put("issues", issues);

        return queueIssuesMap;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        TeamQueueConfig config = GadgetRequesterUtils.getConfig(gadget, TeamQueueConfig.class);
        try {
            List<Field> fields = getFields();
            Map queueIssuesMap = getQueueAndIssues(config, fields);

            Map data = new HashMap();
            data.put("issues", queueIssuesMap.get("issues"));
            data.put("queue", queueIssuesMap.get("queue"));

            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }
}
