/*
 * Fetches two issue lists for the selected queues or JQL filter over the configured time range.
 * The first holds issues created on or after the start date; the second holds issues matching
 * JSMDataUtil2's resolution query for that date. Both are returned with the queue definitions in a
 * map. Only date fields are requested, so each issue carries little beyond its timestamps. A
 * BadRequestToSourceException propagates as is; any other failure is wrapped in a
 * RuntimeException.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.JSMDataUtil2;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.CreatedVsResolvedConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreatedVsResolved extends JSMMultiproject {
    private static final Logger log = LoggerFactory.getLogger(CreatedVsResolved.class);

    protected List getCreatedIssues(String dateFrom, String queuesJql, List<Field> instanceFields) {
        // The queue JQL is wrapped in parentheses so that its own OR clauses stay inside it. For
        // example, "project = A OR project = B" becomes "created >= 'd' AND (project = A OR
        // project = B)".
        String createdJql = String.format("created >= '%s' AND (%s)", dateFrom, queuesJql);
        return execJQLwithFilterFields(createdJql, Arrays.asList("created", "createdDate"), instanceFields, null, null, null, null).getIssues();
    }

    /**
     * When isServer is false, statuscategorychangedate is also requested. getData passes true, so
     * only resolutiondate is requested from there.
     */
    protected List getResolvedIssues(String dateFrom, String queuesJql, boolean isServer, List<Field> instanceFields) {
        String completedJql = String.format("%s AND (%s)", JSMDataUtil2.getResolutionQuery(dateFrom, isServer), queuesJql);
        List fields = new LinkedList<>();
        fields.add("resolutiondate");
        if (!isServer) fields.add("statuscategorychangedate");
        return execJQLwithFilterFields(completedJql, fields, instanceFields, null, null, null, null).getIssues();
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        CreatedVsResolvedConfig config = GadgetRequesterUtils.getConfig(gadget, CreatedVsResolvedConfig.class);
        try {
            Map jqlQueuesMap = getJqlQueues(config);
            String dateFrom = JSMDataUtil2.getDateAsString(config.getTimeRange());
            boolean isServer = true;
            List<Field> fields = getFields();

            // Both queries use the same start date and queue JQL, so the created and resolved
            // lists cover the same scope.
            List  createdIssues = getCreatedIssues(dateFrom, (String) jqlQueuesMap.get("jql"), fields);
            List  resolvedIssues = getResolvedIssues(dateFrom, (String) jqlQueuesMap.get("jql"), true, fields);

            Map data = new HashMap();
            data.put("createdIssues", createdIssues);
            data.put("resolvedIssues", resolvedIssues);
            data.put("queues", jqlQueuesMap.get("queues"));

            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }
}
