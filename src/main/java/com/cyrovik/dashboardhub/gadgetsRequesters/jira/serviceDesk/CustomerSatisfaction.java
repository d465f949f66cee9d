/*
 * Gathers customer feedback issues for two adjacent time windows, so the current window can be
 * compared with the one before it. The current window holds issues with the feedback field set and
 * updated on or after the range start. The previous window holds issues updated before that start
 * but on or after an earlier date from JSMDataUtil2.getPreviousDateAsString. Both queries request
 * the same two fields and are scoped by the same queue or filter JQL.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.JSMDataUtil2;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.CustomerSatisfactionConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerSatisfaction extends JSMMultiproject {
    private static final Logger log = LoggerFactory.getLogger(CustomerSatisfaction.class);

    /**
     * feedbackFieldName is used as the JQL clause, while fieldNames lists the fields to return.
     */
    protected List getIssues(String dateFrom, String queuesJql, String feedbackFieldName , List<String> fieldNames, List<Field> fields) {
        String jql = String.format("%s != NULL AND updatedDate >= '%s' AND (%s)", feedbackFieldName, dateFrom, queuesJql);
        return execJQLwithFilterFields(jql, fieldNames, fields, null, null, null, null).getIssues();
    }

    /**
     * The window is [dateFromPrevious, dateFrom). It does not overlap the current list, so an
     * issue updated exactly at dateFrom appears only in the current list.
     */
    protected List getPreviousIssues(String dateFrom, String dateFromPrevious, String queuesJql, String feedbackFieldName , List<String> fieldNames, List<Field> fields) {
        String jql = String.format("%s != NULL AND updatedDate < '%s' AND updatedDate >= '%s' AND (%s)",  feedbackFieldName, dateFrom, dateFromPrevious, queuesJql);
        return execJQLwithFilterFields(jql, fieldNames, fields, null, null, null, null).getIssues();
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        CustomerSatisfactionConfig config = GadgetRequesterUtils.getConfig(gadget, CustomerSatisfactionConfig.class);
        try {
            List<Field> fields = getFields();
            Map jqlQueuesMap = getJqlQueues(config);
            String dateFrom = JSMDataUtil2.getDateAsString(config.getTimeRange());

            // Element 1 of the feedback field entry goes into the JQL condition, while element 0
            // of both the feedback and feedback date entries names the fields to return.
            String feedbackFieldName = (String) config.getFeedbackField().get(1);

            List  issues = getIssues(dateFrom, (String) jqlQueuesMap.get("jql"), feedbackFieldName, Arrays.asList((String) config.getFeedbackField().get(0), (String) config.getFeedbackDateField().get(0)), fields);

            // The second argument is passed straight to JSMDataUtil2, which derives the earlier
            // start date from the time range.
            String dateFromPrevious = JSMDataUtil2.getPreviousDateAsString(config.getTimeRange(), 2);
            List  previousIssues = getPreviousIssues(dateFrom, dateFromPrevious, (String) jqlQueuesMap.get("jql"), feedbackFieldName, Arrays.asList((String) config.getFeedbackField().get(0), (String) config.getFeedbackDateField().get(0)), fields);

            Map data = new HashMap();
            data.put("issues", issues);
            data.put("previousIssues", previousIssues);
            data.put("queues", jqlQueuesMap.get("queues"));

            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }
}
